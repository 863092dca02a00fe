package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Resp$WalletResp extends Resp$SimpleResp {
	public float availableBalance; //可用余额
	public float freezedBalance; //冻结金额
	
	public boolean isCardBinded; //是否绑定银行卡
	public boolean isTransPasswordSet; //是否设置交易密码
	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);
		JSONObject obj = (JSONObject) json;
		
		availableBalance =  obj.getFloatValue("balance");
		freezedBalance = obj.getFloatValue("freeze");
		// Each flag is true only for a status of exactly 1. A missing field reads as 0, so the
		// flag is false.
		isCardBinded =  obj.getIntValue("cardBindedStatus") == 1;
		isTransPasswordSet = obj.getIntValue("transactionPasswordStatus") == 1;
	}
}
