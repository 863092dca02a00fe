package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Resp$CloseJobDataResp extends Resp$SimpleResp{
	public int workingNumber;
	public float depositLeft;
	public int needNumber;
	public float depositTotal;
	public int paiedNumber;
	public int unpaiedNumber;

	@Override
	protected void parseBody(JSON data) {
		super.parseBody(data);
		JSONObject jo = (JSONObject) data;
		
		// Missing fields read as 0.
		workingNumber = jo.getIntValue("workingNumber");
		depositLeft = jo.getFloatValue("depositLeft");
		needNumber = jo.getIntValue("needNumber");
		// depositTotal comes from deposit; settledNumber and unsettledNumber fill paiedNumber and
		// unpaiedNumber.
		depositTotal = jo.getFloatValue("deposit");
		paiedNumber = jo.getIntValue("settledNumber");
		unpaiedNumber = jo.getIntValue("unsettledNumber");
	}
}
