package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Resp$PayResp extends Resp$SimpleResp {

	public float balance;
	public double transAmount;

	@Override
	protected void parseBody(JSON value) {
		super.parseBody(value);
		// No null check, so the body must be a JSONObject. Missing keys give 0.
		JSONObject object = (JSONObject) value;
		balance = object.getFloatValue("balance");
		transAmount = object.getDoubleValue("transAmount");
	}
}
