/*
 * Relays each touch event on the map to a MapEventListener's onMapTouched; when the callback is
 * null, touches are ignored.
 */
package com.raltator.jobnowchina.amap;

import android.view.MotionEvent;

import com.amap.api.maps.AMap.OnMapTouchListener;

class MapTouchForwarder implements OnMapTouchListener{
	
	final MapEventListener callback;
	final MapController owner;
	
	MapTouchForwarder(MapController owner, MapEventListener callback)
	{
		this.owner  = owner;
		this.callback = callback;
	}
	@Override
	public void onTouch(MotionEvent event) {
	    if(callback != null)
	    {
	    	callback.onMapTouched(event);
	    }
	}

}
