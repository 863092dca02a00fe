package com.raltator.jobnowchina.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps CITYAREA entries whose paramName splits into exactly two comma parts, the second equal to
 * the current cityName; the first part becomes the tag name.
 */
public class Resp$AreaListResp extends Resp$SimpleResp{
	public List<Tag> list = new ArrayList<Tag>();
	@Override
	protected void parseBody(JSON data) {
		JSONArray jsonArray = (JSONArray) data;
		if (jsonArray == null)
			return;
		for (int i=0;i<jsonArray.size();i++){
			JSONObject jo = jsonArray.getJSONObject(i);
			String type = jo.getString("paramType");
			if (type.equals("CITYAREA")){
				String nameStr = jo.getString("paramName");
				if (!TextUtils.isEmpty(nameStr)){
					String[] nameArr = nameStr.split("\\,");
					if (nameArr.length==2 && nameArr[1].equals(App.getInstance().cityName)){
						Tag t = new Tag();
						// The id is the index in the whole array, so kept tags can skip ids.
						t.id = i;
						t.name = nameArr[0];
						list.add(t);
					}
				}
			}
		}
	}
}
