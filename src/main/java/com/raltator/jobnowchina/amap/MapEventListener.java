/*
 * Callback interface for map camera moves, touches, the end of map loading and long presses, the
 * last one given the pressed coordinate.
 */
package com.raltator.jobnowchina.amap;

import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public interface MapEventListener {
	//地图移动
  	public void onMapMove(CameraPosition object);
  	//地图点击
  	public void onMapTouched(MotionEvent event);
  	//地图载入完毕
  	public void onMapLoaded();
  	//地图长按事件
  	public void onMapLongClick(LatLng latLng);
}
