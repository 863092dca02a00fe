package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Resp$FriendStatusResp extends Resp$SimpleResp{
	public int status;
	
	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);
		if(json != null) {
			JSONObject obj = (JSONObject) json;
			// An absent status reads as 0. A null body leaves status at its default of 0.
			status = obj.getIntValue("status");
		}
	}
}
