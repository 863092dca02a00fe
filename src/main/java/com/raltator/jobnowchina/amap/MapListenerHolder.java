/*
 * Abstract base holding one public marker-selection listener for subclasses to call.
 */
package com.raltator.jobnowchina.amap;

public abstract  class MapListenerHolder{
	public OnMarkerSelectedListener listener;
	public void setListener(OnMarkerSelectedListener listener) {
		this.listener = listener;
	}
}
