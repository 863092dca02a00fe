/*
 * Starts updates from whichever of the network and gps providers are enabled and reports to a
 * LocationResultCallback. The first good fix is reported with true and stops all updates; (null,
 * false) is reported when no provider is enabled, when every active provider leaves the available
 * state, or when a fix carries an error. startLocating sets the callback and must come first.
 */
package com.raltator.jobnowchina.amap;

import android.content.Context;
import android.location.Location;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.util.ArrayList;
import java.util.List;

public class SingleLocationRequester implements AMapLocationListener {
	LocationManagerProxy locationManager;
	LocationResultCallback callback;
	float minDistance = 5000;
	final long minTime = 1000;
	/**
	 * Providers registered by the last request, trimmed by onStatusChanged.
	 */
	List<String> activeProviders = new ArrayList<String>();

	public SingleLocationRequester(Context context) {
		locationManager = LocationManagerProxy.getInstance(context);
	}

	protected void requestFromProviders() {
		// 开始定位
		stopLocationUpdates();
		activeProviders.clear();

		if (locationManager.isProviderEnabled("network")) {
			locationManager.requestLocationUpdates("network", minTime, minDistance, this);
			activeProviders.add("network");
		}

		if (locationManager.isProviderEnabled("gps")) {
			locationManager.requestLocationUpdates("gps", minTime, minDistance, this);
			activeProviders.add("gps");
		}

		if (activeProviders.isEmpty()) {
			callback.onLocationChanged(null, false);
		}

	}

	public void startLocating(long minDistance, LocationResultCallback callback) {
		this.callback = callback;
		this.minDistance = minDistance;
		requestFromProviders();
	}

	protected void logMessage(String message) {
		Log.i(getClass().getSimpleName(), "" + message);
	}

	protected void stopLocationUpdates() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onProviderDisabled(String arg0) {
		logMessage(arg0 + "disabled");

	}

	@Override
	public void onProviderEnabled(String arg0) {
		logMessage(arg0 + "enabled");
		requestFromProviders();

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		logMessage(arg0 + "status=" + arg1);
		// With network and gps active, gps going out of service leaves network and reports
		// nothing; network going too empties the list and reports (null, false).
		if (arg1 != LocationProvider.AVAILABLE) {
			for (int i = 0; i < activeProviders.size(); i++) {
				if (arg0.equalsIgnoreCase(activeProviders.get(i))) {
					activeProviders.remove(i);
					break;
				}
			}
		}

		if (activeProviders.size() == 0) {
			callback.onLocationChanged(null, false);
		}

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Error code 0 counts as success, and only the provider, latitude and longitude are
		// copied. A failure does not stop updates, so failures may precede a success.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			logMessage("location=" + amapLocation.toString());
			Location location = new Location(amapLocation.getProvider());
			location.setLongitude(amapLocation.getLongitude());
			location.setLatitude(amapLocation.getLatitude());

			callback.onLocationChanged(location, true);
			stopLocationUpdates();
		} else {
			callback.onLocationChanged(null, false);
		}

	}

	/**
	 * Plain Location fixes count as successful without any check.
	 */
	@Override
	public void onLocationChanged(Location location) {
		logMessage("location=" + location.toString());
		callback.onLocationChanged(location, true);
		stopLocationUpdates();
	}

}
