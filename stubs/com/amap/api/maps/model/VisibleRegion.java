// Stand-in for the AMap map SDK: the corners of the map area on screen (bottom left and top right).
package com.amap.api.maps.model;

public final class VisibleRegion {

	public final LatLng nearLeft;
	public final LatLng farRight;

	public VisibleRegion(LatLng nearLeft, LatLng farRight) {
		this.nearLeft = nearLeft;
		this.farRight = farRight;
	}
}
