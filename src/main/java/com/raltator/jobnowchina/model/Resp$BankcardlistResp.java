package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Resp$BankcardlistResp extends Resp$SimpleResp{
	public List<MyCard> myCards;
	@Override
	protected void parseBody(JSON data) {
		super.parseBody(data);

		JSONArray jsonArray = (JSONArray) data;
		// myCards stays null for a null body but is an empty list for an empty array, so callers
		// can tell them apart.
		if (jsonArray == null)
			return;
		myCards = new ArrayList<MyCard>();

		if (jsonArray != null && jsonArray.size() > 0) {
			for (int i = 0, len = jsonArray.size(); i < len; i++) {
				JSONObject jo = (JSONObject) jsonArray.get(i);
				MyCard card = new MyCard();
				// A missing cardID yields 0.
				card.setId(jo.getLongValue("cardID"));
				card.setBankName(jo.getString("bankName"));
				card.setCardTpye(jo.getString("cardType"));
				card.setBankNum(jo.getString("cardNo"));
				card.setColor(jo.getString("cardColor"));
				card.setImgUrl(jo.getString("imgURL"));
				card.setMobile(jo.getString("phoneNo"));
				myCards.add(card);
			}
		}
	}
}
