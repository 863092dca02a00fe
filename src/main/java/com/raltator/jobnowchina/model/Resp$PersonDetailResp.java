package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Resp$PersonDetailResp extends Resp$SimpleResp {

	public Person intent;

	@Override
	protected void parseBody(JSON value) {
		super.parseBody(value);

		if (value != null) {
			JSONObject p = (JSONObject) value;
			// The null check on p below always passes, since value was already checked.
			intent = new Person();
			if (p != null) {
				intent.fullName = p.getString("name");
				intent.gender = p.getString("gender");
				intent.age = p.getIntValue("age");
				// The raw birthday is kept as a long and is not formatted.
				intent.l_birthday = p.getLongValue("birthday");
				intent.avatar = p.getString("avatar");
				// The introduction is filled from the "evaluation" key.
				intent.introduction = p.getString("evaluation");
				intent.lastLocation = p.getString("lastLocation");
				intent.jobRelease = p.getIntValue("jobRelease");
				intent.jobParticipant = p.getIntValue("jobParticipant");
				intent.vip = p.getIntValue("vip");
				intent.authStatus = p.getIntValue("auth");
				intent.uid = p.getLongValue("systemUid");
			}
		}
	}
}
