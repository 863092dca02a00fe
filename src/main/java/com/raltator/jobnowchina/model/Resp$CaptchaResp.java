package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Resp$CaptchaResp extends Resp$SimpleResp{
	public int seconds;
	@Override
	protected void parseBody(JSON data) {
		JSONObject jo = (JSONObject) data;
		// Body must be an object; a missing resendInterval gives 0 seconds.
		seconds = jo.getIntValue("resendInterval");
	}
}
