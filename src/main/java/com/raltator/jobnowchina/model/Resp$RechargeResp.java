package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.util.DisplayUtils;

public class Resp$RechargeResp extends Resp$SimpleResp {
	public float  amount;
	public String bank;
	public String cardNumber;
	public String time;
	public String transCode;
	
	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);
		
		JSONObject object = (JSONObject) json;
		
		bank = object.getString("bankName");
		amount = object.getFloatValue("transAmount");
		cardNumber = object.getString("cardNumber");
		// transTime is formatted at parse time, so time holds display text rather than the raw
		// timestamp.
		time = DisplayUtils.formatTime(object.getLong("transTime"));
		transCode = object.getString("transNo");
	}
}
