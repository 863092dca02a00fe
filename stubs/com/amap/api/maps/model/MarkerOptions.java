// Stand-in for the AMap map SDK: the settings a marker is added with.
package com.amap.api.maps.model;

/**
 * Unlike AMap's MarkerOptions, no getters here; Marker reads these fields directly.
 */
public final class MarkerOptions {

	LatLng position;
	BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker();
	String title;
	boolean draggable;
	boolean flat;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions setFlat(boolean flat) {
		this.flat = flat;
		return this;
	}
}
