/*
 * Relays the map's loaded event to a MapEventListener when one was given; a null callback makes it
 * do nothing.
 */
package com.raltator.jobnowchina.amap;

import com.amap.api.maps.AMap.OnMapLoadedListener;

class MapLoadedForwarder implements OnMapLoadedListener{
	
	final MapEventListener callback;
	final MapController owner;
	
	MapLoadedForwarder(MapController map, MapEventListener callback)
	{
		this.owner  = map;
		this.callback = callback;
	}
	
	@Override
	public void onMapLoaded() {
		if(callback != null)
		{
			callback.onMapLoaded();
		}
	}

}
