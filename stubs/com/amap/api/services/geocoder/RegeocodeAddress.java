// Stand-in for the AMap search SDK: the address of a point, from the nearest place of the stand-in's table, and the places around it.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Where no place of the table is near the point, the strings are empty and the formatted address
 * is null.
 */
public class RegeocodeAddress {

	String formatAddress;
	String province = "";
	String city = "";
	String cityCode = "";
	String district = "";
	String township = "";
	String neighborhood = "";
	String building = "";
	final List<PoiItem> pois = new ArrayList<PoiItem>();

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public String getTownship() {
		return township;
	}

	public String getNeighborhood() {
		return neighborhood;
	}

	public String getBuilding() {
		return building;
	}

	public List<PoiItem> getPois() {
		return pois;
	}
}
