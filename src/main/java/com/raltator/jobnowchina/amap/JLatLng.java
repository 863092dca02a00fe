/*
 * Serializable latitude/longitude pair with public mutable fields; the constructor takes latitude
 * first.
 */
package com.raltator.jobnowchina.amap;

import java.io.Serializable;

public class JLatLng implements Serializable{
	public double latitude;
	public double longitude;
	public JLatLng(double lat,double lng){
		this.latitude = lat;
		this.longitude = lng;
	}
}
