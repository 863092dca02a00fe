package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 获取个人完整信息
 */
public class Resp$PersonCompleteInfoResp extends Resp$SimpleResp {

	public User user;

	@Override
	protected void parseBody(JSON value) {
		super.parseBody(value);

		if (value != null) {
			JSONObject p = (JSONObject) value;
			// Writes into the shared User and saves it. Only these four fields change; the rest
			// keep their values.
			user = User.getUser();
			user.avatar = p.getString("avatar");
			user.gender = p.getString("gender");
			user.username = p.getString("name");
			user.introduction = p.getString("introduction");
			user.save();
		}
	}
}
