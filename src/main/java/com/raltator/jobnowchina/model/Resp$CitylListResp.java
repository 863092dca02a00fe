package com.raltator.jobnowchina.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class Resp$CitylListResp extends Resp$SimpleResp{

	public List<CityModel> citys = null;

	@Override
	protected void parseBody(JSON data) {
		super.parseBody(data);

		JSONArray jsonArray = (JSONArray) data;
		// citys stays null for a null body and is empty for an empty array.
		if (jsonArray == null)
			return;
		citys = new ArrayList<CityModel>();

		if (jsonArray != null && jsonArray.size() > 0) {
			for (int i = 0, len = jsonArray.size(); i < len; i++) {
				JSONObject jo = (JSONObject) jsonArray.get(i);
				CityModel city = new CityModel();
				city.cityName = jo.getString("cityName");
				city.cityCode = jo.getString("cityCode");
				// Pinyin is only computed for non-empty names; such cities are still added with
				// cityPY unset.
				if (!TextUtils.isEmpty(city.cityName)) {
					city.cityPY = DisplayUtils.toPinyin(city.cityName);
				}
				citys.add(city);
			}
		}
	}

}
