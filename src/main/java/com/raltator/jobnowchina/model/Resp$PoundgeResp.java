package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Both amounts stay at 0 when the body is null or a key is missing.
 */
public class Resp$PoundgeResp extends Resp$SimpleResp {

	public float poundage = 0.0f;
	public float transAmount = 0;

	@Override
	protected void parseBody(JSON value) {
		super.parseBody(value);
		if (value != null) {
			JSONObject object = (JSONObject) value;
			transAmount = object.getFloatValue("transAmount");
			poundage = object.getFloatValue("poundage");
		}
	}
}
