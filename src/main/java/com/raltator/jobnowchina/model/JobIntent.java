/*
 * Extends Person with job-intent data such as coordinates, distance, tags and an AMap Marker.
 * Fields like gender, age, authStatus and roleType redeclare Person's and hide them, so code
 * reading through a Person reference gets Person's copies.
 */
package com.raltator.jobnowchina.model;

import com.amap.api.maps.model.Marker;
import com.raltator.jobnowchina.business.R;

import java.io.Serializable;
import java.util.List;

public class JobIntent extends Person implements Serializable {
	public int authStatus;
	public String address;
	public String avater_url;
	public String content;
	public int role = 1;
	public String name;
	public String gender;
	public int age;
	public int roleType = 0;
	public Double distance = 0.0d;
	public String distanceStr = "";
	public double latitude = 0.0D;
	public double longitude = 0.0D;
	public boolean isChecked;
	public boolean available;
	public long id;
	public int jobCount;
	public long createTime;
	public Marker marker;
	public List<Tag> advantageTag;
	public List<Tag> intentionTag;
	public long systemUid;

	/**
	 * Returns a string resource id from this class's own gender: "2" gives gender_female and "1"
	 * gives gender_male. Other numbers, text, or null make it return secrecy; null and text throw
	 * inside the try, and this gender has no initializer.
	 */
	@Override
	public int getGender() {
		int result = R.string.secrecy;
		try {
			int gieInt = Integer.parseInt(gender);
			if (gieInt == 2) {
				result = R.string.gender_female;
			} else if(gieInt==1) {
				result = R.string.gender_male;
			}
		} catch (Exception e) {
		}
		return result;
	}
}
