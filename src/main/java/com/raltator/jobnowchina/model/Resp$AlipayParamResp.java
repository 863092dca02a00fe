package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.pay.AlipayParam;

/**
 * Maps a JSON object body onto one AlipayParam; product stays null when the body is null.
 */
public class Resp$AlipayParamResp extends Resp$SimpleResp{
	public AlipayParam product;
	@Override
	protected void parseBody(JSON data) {
		super.parseBody(data);
		
		if (data!=null){
			JSONObject jo = (JSONObject) data;
			product = new AlipayParam();
			product.service = jo.getString("service");
			product.partner = jo.getString("partner");
			product.signType = jo.getString("signType");
			product.sign = jo.getString("sign");
			product.appId = jo.getString("appId");
			product.outTradeNo = jo.getString("outTradeNo");
			product.notifyUrl = jo.getString("notifyUrl");
			product.subject = jo.getString("subject");
			product.sellerId = jo.getString("sellerId");
			product.body = jo.getString("body");
			product.secureKey = jo.getString("secureKey");
			// getFloatValue yields 0 when transAmount is absent, so a missing amount reads as
			// zero.
			product.transAmount = jo.getFloatValue("transAmount");
		}
	}
}
