package com.raltator.jobnowchina.model;

import java.io.Serializable;

public class LocationAddress implements Serializable {
	public String address;// 地址全称
	public Double addressLat;//纬度
	public Double addressLon;//经度
	public String addressDetail;//餐馆／街道／小区
	public String cityCode;
	/**
	 * A second coordinate pair, separate from addressLat/addressLon. All coordinates are boxed and
	 * may be null.
	 */
	public Double lati;//纬度
	public Double longi; //经度
	public String areaName;//1线／2线／3线
}
