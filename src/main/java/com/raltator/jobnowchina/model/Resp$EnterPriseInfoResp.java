package com.raltator.jobnowchina.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

public class Resp$EnterPriseInfoResp extends Resp$SimpleResp{
	public Company company;
	
	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);
		JSONObject obj = (JSONObject) json;
		if(json != null) {
			company = new Company();
			// Server keys differ from field names: logo goes to avatar, name to fullName,
			// introduction to brief.
			company.avatar = obj.getString("logo");
			company.address = obj.getString("address");
			company.fullName = obj.getString("name");
			company.brief = obj.getString("introduction");
			company.phone = obj.getString("phone");
			
			String majorBuss = obj.getString("busunessScope");
			String photos = obj.getString("images");
			
			// Both values are comma-separated strings, so "a,b" becomes [a, b]. An empty or absent
			// value leaves the list null, not empty.
			if(!TextUtils.isEmpty(majorBuss)) {
				String[] mbArr = majorBuss.split(",");
				// Arrays.asList is fixed-size, so it is copied into an ArrayList to allow adding
				// and removing.
				company.majorBusinesses = new ArrayList<String>(Arrays.asList(mbArr));
			}
			
			if(!TextUtils.isEmpty(photos)) {
				String[] pArr = photos.split(",");
				company.photos = new ArrayList<String>(Arrays.asList(pArr));
			}
		}
	}
}
