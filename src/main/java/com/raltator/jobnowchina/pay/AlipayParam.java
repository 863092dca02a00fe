package com.raltator.jobnowchina.pay;

import java.io.Serializable;

/**
 * The Alipay order as the server signs it (/wallet/getAlipayParam), handed to AlipayHelper.pay.
 */
public class AlipayParam implements Serializable {
	public String service;
	public String partner;
	public String signType;
	public String sign;
	public String appId;
	public String outTradeNo;
	public String notifyUrl;
	public String subject;
	public String sellerId;
	public String body;
	public String secureKey;
	public float transAmount;
}
