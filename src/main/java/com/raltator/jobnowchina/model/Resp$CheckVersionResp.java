package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Resp$CheckVersionResp extends Resp$SimpleResp{
	public String newFullVer;
	public String description;
	@Override
	protected void parseBody(JSON data) {
		super.parseBody(data);
		JSONObject jo = (JSONObject) data;
		// The body must hold a currentVer object; without it the next line throws.
		JSONObject curJO = jo.getJSONObject("currentVer");
		newFullVer = curJO.getString("fullVer");
		description = curJO.getString("description");
	}
	
}
