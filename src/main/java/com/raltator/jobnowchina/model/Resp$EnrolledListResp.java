package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.ui.activity.job.EnrolledActivity$EnrolledPerson;

import java.util.List;

public class Resp$EnrolledListResp extends Resp$SimpleResp {
	public List<EnrolledActivity$EnrolledPerson> list;

	@Override
	protected void parseBody(JSON json) {
		if(json != null) {
			JSONObject obj = (JSONObject) json;
			// The body is an object. Its "data" array is serialised again and passed to Jser to
			// parse into typed entries.
			list = Jser.parseJsonArray(
					obj.getJSONArray("data").toJSONString(), 
					EnrolledActivity$EnrolledPerson.class);
		}
	}
}
