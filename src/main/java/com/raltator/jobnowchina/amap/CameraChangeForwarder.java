/*
 * Passes the final camera position after a map move to a MapEventListener, if one was given.
 */
package com.raltator.jobnowchina.amap;

import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.model.CameraPosition;

class CameraChangeForwarder implements OnCameraChangeListener{
	
	final MapEventListener callback;
	final MapController owner;
	
	CameraChangeForwarder(MapController map, MapEventListener callback)
	{
		this.owner  = map;
		this.callback = callback;
	}
	@Override
	public void onCameraChange(CameraPosition arg0) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition postion) {
		if(callback != null)
		{
			callback.onMapMove(postion);
		}
		
	}

}
