package com.raltator.jobnowchina.model;

import com.amap.api.maps.model.MarkerOptions;

/**
 * The options of a map marker with the object the marker carries.
 */
public class JMarkerOptions {

	public MarkerOptions options;
	private Object object;

	public JMarkerOptions(MarkerOptions options, Object object) {
		this.options = options;
		this.object = object;
	}

	public Object getObject() {
		return object;
	}
}
