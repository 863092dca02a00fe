// Stand-in for the AMap search SDK: one forward geocoding answer (formatted address, point, district adcode).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {

	private final String formatAddress;
	private final LatLonPoint point;
	private final String adcode;

	GeocodeAddress(String formatAddress, LatLonPoint point, String adcode) {
		this.formatAddress = formatAddress;
		this.point = point;
		this.adcode = adcode;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getAdcode() {
		return adcode;
	}
}
