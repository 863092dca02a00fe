/*
 * Formats the straight-line distance between two map points with one decimal, in metres up to 1000
 * and kilometres above that.
 */
package com.raltator.jobnowchina.amap;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

public class DistanceFormatter {
	/**
	 * 格式化距离，1000米以内显示m,超过1000显示km
	 * 
	 * @param sPoint
	 *            :开始。可以是当前位置
	 * @param ePoint
	 *            :结束位置
	 * @return 带单位的距离字符串
	 */

	public static String formatDistance(LatLng sPoint, LatLng ePoint) {
		String distStr = "0m";

		if (sPoint == null || ePoint == null) {
			return distStr;
		}
		float dist = AMapUtils.calculateLineDistance(sPoint, ePoint);
		// The test is strict, so 1000 m gives "1000.0m" and 1500 m gives "1.5km"; null points
		// return the preset "0m".
		if (dist > 1000) {
			distStr = String.format("%.1f", dist * 1.0f / 1000) + "km";
		} else {
			distStr = String.format("%.1f", dist) + "m";
		}

		return distStr;
	}

	/**
	 * Same rules as formatDistance, but the number and unit come back separately; null input
	 * returns {"0","m"}.
	 */
	public static String[] formatDistanceParts(LatLng sPoint, LatLng ePoint) {
		String[] strs = new String[] { "0", "m" };

		if (sPoint == null || ePoint == null) {
			return strs;
		}

		float dist = AMapUtils.calculateLineDistance(sPoint, ePoint);

		if (dist > 1000) {
			strs[0] = String.format("%.1f", dist * 1.0f / 1000);
			strs[1] = "km";
		} else {
			strs[0] = String.format("%.1f", dist);
		}

		return strs;
	}

}
