package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Job seeker intents from the "data" array; every entry gets roleType 1.
 */
public class Resp$JobHunterListResp extends Resp$SimpleResp {

	public List<JobIntent> myJobIntent;

	@Override
	protected void parseBody(JSON bodyJSON) {
		super.parseBody(bodyJSON);

		JSONObject jos = (JSONObject) bodyJSON;
		myJobIntent = new ArrayList<JobIntent>();

		JSONArray array = jos.getJSONArray("data");
		// Missing or empty "data" leaves an empty, non-null list.
		if (array == null || array.size() <= 0) {
			return;
		}
		for (int i = 0; i < array.size(); i++) {
			JSONObject jsonObj = (JSONObject) array.get(i);
			JobIntent jobIntent = new JobIntent();
			jobIntent.id = jsonObj.getLongValue("id");
			jobIntent.avater_url = jsonObj.getString("image");
			jobIntent.latitude = jsonObj.getDoubleValue("latitude");
			jobIntent.longitude = jsonObj.getDoubleValue("longitude");
			jobIntent.createTime = jsonObj.getLongValue("createTime");

			jobIntent.name = jsonObj.getString("name");
			jobIntent.gender = jsonObj.getString("gender");
			jobIntent.age = jsonObj.getIntValue("age");
			jobIntent.content = jsonObj.getString("description");
			jobIntent.evaluation = jsonObj.getString("introduction");

			jobIntent.lastLocation = jsonObj.getString("lastLocation");
			jobIntent.jobCount = jsonObj.getIntValue("jobCount");

			// Only the exact string "PASSED" gives 1; anything else, including a missing value,
			// gives 0.
			jobIntent.authStatus = "PASSED".equals(jsonObj
					.getString("authStatus")) ? 1 : 0;

			jobIntent.address = jsonObj.getString("address");
			jobIntent.roleType = 1;
			myJobIntent.add(jobIntent);
		}
	}
}
