// Stand-in for the AMap map SDK: the distance between two points (haversine on a sphere of the earth's mean radius).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class AMapUtils {

	private static final double EARTH_RADIUS = 6371000;

	/** In metres. */
	public static float calculateLineDistance(LatLng from, LatLng to) {
		double dLat = Math.toRadians(to.latitude - from.latitude);
		double dLng = Math.toRadians(to.longitude - from.longitude);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(from.latitude)) * Math.cos(Math.toRadians(to.latitude))
				* Math.pow(Math.sin(dLng / 2), 2);
		return (float) (2 * EARTH_RADIUS * Math.asin(Math.sqrt(a)));
	}
}
