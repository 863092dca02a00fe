/*
 * Receives a location fix, or null with false on failure.
 */
package com.raltator.jobnowchina.amap;

import android.location.Location;

public interface LocationResultCallback {
	public void onLocationChanged(Location location, boolean result);
}
