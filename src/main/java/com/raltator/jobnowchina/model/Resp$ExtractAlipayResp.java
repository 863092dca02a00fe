package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Resp$ExtractAlipayResp extends Resp$SimpleResp {
	public long id;

	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);
		JSONObject obj = (JSONObject) json;
		
		// An absent id reads as 0, because getLongValue defaults missing keys.
		id = obj.getLongValue("id");
	}
	
}
