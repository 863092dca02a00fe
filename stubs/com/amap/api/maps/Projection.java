// Stand-in for the AMap map SDK: works out the map area on screen from the camera and the view size.
package com.amap.api.maps;

import com.amap.api.maps.model.VisibleRegion;

public class Projection {

	private final AMap map;

	Projection(AMap map) {
		this.map = map;
	}

	public VisibleRegion getVisibleRegion() {
		return map.visibleRegion();
	}
}
