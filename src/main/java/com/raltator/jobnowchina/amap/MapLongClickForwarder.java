/*
 * Relays each long click on the map, with its coordinates, to a MapEventListener; when the
 * callback is null, clicks are ignored.
 */
package com.raltator.jobnowchina.amap;

import com.amap.api.maps.AMap.OnMapLongClickListener;
import com.amap.api.maps.model.LatLng;

class MapLongClickForwarder implements OnMapLongClickListener{
	
	final MapEventListener callback;
	final MapController owner;
	
	MapLongClickForwarder(MapController owner, MapEventListener callback)
	{
		this.owner  = owner;
		this.callback = callback;
	}
	@Override
	public void onMapLongClick(LatLng point) {
		if(callback != null)
		{
			callback.onMapLongClick(point);
		}
	}

}
