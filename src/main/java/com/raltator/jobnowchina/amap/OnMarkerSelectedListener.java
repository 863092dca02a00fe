/*
 * Receives the object attached to a clicked map marker.
 */
package com.raltator.jobnowchina.amap;

public interface OnMarkerSelectedListener {
	public void onMarkerClick(Object obj);
}
