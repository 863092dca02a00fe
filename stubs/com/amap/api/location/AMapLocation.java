// Stand-in for the AMap location SDK: an Android fix with the city, city code and address that the search stand-in works out for it.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

	String city = "";
	String cityCode = "";
	String address = "";
	private AMapLocException exception = new AMapLocException();

	public AMapLocation(String provider) {
		super(provider);
	}

	AMapLocation(Location location) {
		super(location);
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public void setAMapException(AMapLocException exception) {
		this.exception = exception;
	}

	@Override
	public String toString() {
		return super.toString() + " city=" + city + " cityCode=" + cityCode + " address=" + address + " errorCode=" + exception.getErrorCode();
	}
}
