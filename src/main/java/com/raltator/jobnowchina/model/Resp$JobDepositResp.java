package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Resp$JobDepositResp extends Resp$SimpleResp{

	public float total;
	public float balance;
	public int openApply;
	public int autoApply;
	
	@Override
	protected void parseBody(JSON bodyJSON) {
		super.parseBody(bodyJSON);
		
		JSONObject jobj = (JSONObject) bodyJSON;
		// Missing keys read as 0; "deposit" fills total.
		total = jobj.getFloatValue("deposit");
		balance = jobj.getFloatValue("depositBalance");
		openApply = jobj.getIntValue("openApply");
		// autoApply is read from the "approveApply" key.
		autoApply = jobj.getIntValue("approveApply");
	}
}
