package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Resp$CompanyCompleteInfoResp extends Resp$SimpleResp{

	public User user;
	@Override
	protected void parseBody(JSON data) {
		super.parseBody(data);
		
		if (data != null){
			JSONObject jo = (JSONObject) data;
			// Writes into the shared User and saves it, so the stored profile changes.
			user = User.getUser();
			user.avatar = jo.getString("logo");
			user.username = jo.getString("name");
			user.introduction = jo.getString("introduction");
			user.save();
		}
	}
}
