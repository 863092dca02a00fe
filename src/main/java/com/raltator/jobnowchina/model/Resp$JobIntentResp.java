package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Resp$JobIntentResp extends Resp$SimpleResp {

	public JobIntent intent;

	@Override
	protected void parseBody(JSON bodyJSON) {
		super.parseBody(bodyJSON);

		JSONObject jsonObj = null;
		// A null body leaves intent null.
		if (bodyJSON != null) {
			jsonObj = (JSONObject) bodyJSON;

			intent = new JobIntent();
			intent.id = jsonObj.getIntValue("id");
			intent.address = jsonObj.getString("address");
			intent.createTime = jsonObj.getLongValue("createTime");
			intent.available = jsonObj.getBooleanValue("available");
			// Coordinates come from addressLat and addressLon here, not from latitude and
			// longitude.
			intent.latitude = jsonObj.getDoubleValue("addressLat");
			intent.longitude = jsonObj.getDoubleValue("addressLon");
			intent.content = jsonObj.getString("description");
			intent.roleType = 1;
		}
	}
}
