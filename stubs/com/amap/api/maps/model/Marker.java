// Stand-in for the AMap map SDK: a marker kept in its map's list, with its options and the object attached to it; nothing is drawn.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {

	private final MarkerOptions options;
	private final List<Marker> owner;
	private Object object;

	/** Made by AMap.addMarker; owner is the map's list of markers, which remove() leaves. */
	public Marker(MarkerOptions options, List<Marker> owner) {
		this.options = options;
		this.owner = owner;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public boolean isVisible() {
		return true;
	}

	public void remove() {
		owner.remove(this);
	}
}
