package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Resp$RechargeInfoResp extends Resp$SimpleResp {
	public String bankName;
	public String cardNumber;
	public float fee;
	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);
		JSONObject object = (JSONObject) json;
		
		bankName = object.getString("bankName");
		cardNumber =  object.getString("cardNumber");
		// The server field "feeRate" is stored in fee. A missing value reads as 0.
		fee =  object.getFloatValue("feeRate");
	}
}
