/*
 * Withdrawal info response that lets the parent parse the body first, then reads balance and
 * withdrawable balance from the same JSON object; a missing key leaves 0.
 */
package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class WithdrawInfoResp extends Resp.SimpleResp{

	public float balance = 0.f;
	public float withdrawBalance = 0.f;
	
	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);
		JSONObject jo = (JSONObject) json;
		this.balance = jo.getFloatValue("balance");
		this.withdrawBalance = jo.getFloatValue("withdrawBalance");
	}
	
}
