package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Resp$WalletSendResp extends Resp$SimpleResp {
	/**
	 * The defaults remain for a null body. A present body without "payToken" sets it to null.
	 */
	public String payToken = "";
	public long cardId = 0;
	
	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);
		if(json != null) {
			JSONObject obj = (JSONObject) json;
			payToken = obj.getString("payToken");
			cardId = obj.getLongValue("cardId");
		}
	}
}
