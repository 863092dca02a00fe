package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Resp$HomeIntnetResp extends Resp$SimpleResp {
	public List<JobIntent> intents = null;

	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);
		if(json != null) {
			JSONArray items = (JSONArray) json;
			intents = new ArrayList<JobIntent>();
			
			JSONObject obj;
			// The size is read once before the loop; items is not changed during parsing.
			int size = items.size();
			for(int i=0;i<size;i++) {
				obj = items.getJSONObject(i);
				JobIntent it = new JobIntent();
				it.id = obj.getLongValue("id");
				it.systemUid = obj.getLongValue("systemUid");
				// The server key avatar goes to avater_url, and jobtimes goes to jobCount below.
				it.avater_url = obj.getString("avatar");
				it.name = obj.getString("name");
				it.gender = obj.getString("gender");
				it.evaluation = obj.getString("evaluation");
				it.introduction = obj.getString("introduction");
				it.age = obj.getIntValue("age");
				it.authStatus = obj.getIntValue("auth");
				it.vip = obj.getIntValue("vip");
				// createTime is filled from the updateTime key, read as a long. Resp$HomeListResp
				// reads the same key as a string.
				it.createTime = obj.getLongValue("updateTime");
				it.distance = obj.getDoubleValue("distance");
				it.lastLocation = obj.getString("lastLocation");
				it.jobCount = obj.getIntValue("jobtimes");
				
				intents.add(it);
			}
		}
	}

}
