package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Resp$HomeMyIntentResp extends Resp$SimpleResp {
	public List<JobIntent> myJobIntent;

	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);
		JSONObject obj = (JSONObject) json;
		// The list is created first, so an absent or empty myIntents array yields an empty list.
		myJobIntent = new ArrayList<JobIntent>();
		
		JSONArray items = obj.getJSONArray("myIntents");
		
		JSONObject item;
		if(items != null && items.size() > 0) {
			for(int i=0;i<items.size();i++) {
				item = (JSONObject) items.get(i);
				JobIntent it = new JobIntent();
				it.id = item.getLongValue("id");
				// Keys differ from Resp$HomeListResp: image, not avatar; authStatus, not auth;
				// description goes to content.
				it.avater_url = item.getString("image");
				it.latitude = item.getDoubleValue("latitude");
				it.longitude = item.getDoubleValue("longitude");
				it.createTime = item.getLongValue("createTime");
				it.name = item.getString("name");
				it.gender = item.getString("gender");
				it.age = item.getIntValue("age");
				it.content = item.getString("description");
				it.jobCount = item.getIntValue("jobCount");
				it.authStatus = item.getIntValue("authStatus");
				it.address = item.getString("address");
				// roleType 1 sets these apart from the intents parsed in Resp$HomeListResp, which
				// use 0.
				it.roleType = 1;
				
				myJobIntent.add(it);
			}
		}
	}

}
