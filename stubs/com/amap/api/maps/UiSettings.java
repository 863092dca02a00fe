// Stand-in for the AMap map SDK: keeps the map's control settings; no control is drawn.
package com.amap.api.maps;

public final class UiSettings {

	boolean myLocationButtonEnabled, zoomControlsEnabled, rotateGesturesEnabled = true, scaleControlsEnabled;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControlsEnabled = enabled;
	}
}
