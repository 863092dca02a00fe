// Stand-in for the AMap map SDK: the source of fixes for the map's own-location layer, activated by AMap.setMyLocationEnabled.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
