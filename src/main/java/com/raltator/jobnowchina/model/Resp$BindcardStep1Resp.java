package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Resp$BindcardStep1Resp extends Resp$SimpleResp{
	public MyCard card;
	@Override
	protected void parseBody(JSON data) {
		super.parseBody(data);
		
		JSONObject jo = (JSONObject) data;
		if (jo == null)
			return;
		card = new MyCard();
		// This response carries no card id; the bank name is read from issuer.
		card.setBankName(jo.getString("issuer"));
		card.setCardTpye(jo.getString("cardType"));
		card.setBankNum(jo.getString("cardNo"));
	}
}
