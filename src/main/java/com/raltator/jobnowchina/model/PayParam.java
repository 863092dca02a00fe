/*
 * Bundles the inputs of one payment: a pay type name, amount, balance, job id, count, ids text,
 * the chosen card and a pay token. The type is stored as a string and becomes a PAYTYPE only when
 * getPayTypeEnum is called.
 */
package com.raltator.jobnowchina.model;

import android.text.TextUtils;

import java.io.Serializable;

public class PayParam implements Serializable {
	private String payType;// PAYTYPE 枚举名
	private Double transAmount = 0.0d; // 交易金额
	private float mBalance = 0.0f; // 本金余额
	private long jobId =0;
	private int number = 0;
	private String ids = "";
	public MyCard card;
	public String payToken = "";
	
	
	
	public String getIds() {
		return ids;
	}
	public long getJobId() {
		return jobId;
	}
	public int getNumber() {
		return number;
	}
	public String getPayType() {
		return payType;
	}
	/**
	 * Null or empty gives NONE. Other text goes to PAYTYPE.valueOf, which matches constant names
	 * exactly and throws IllegalArgumentException otherwise, e.g. "PAYFORJOB" works but
	 * "payforjob" throws.
	 */
	public PAYTYPE getPayTypeEnum() {
		return !TextUtils.isEmpty(payType) ? PayParam.PAYTYPE.valueOf(payType) : PayParam.PAYTYPE.NONE;
	}
	public Double getTransAmount() {
		return transAmount;
	}
	public float getmBalance() {
		return mBalance;
	}
	public void setIds(String ids) {
		this.ids = ids;
	}
	public void setJobId(long jobId) {
		this.jobId = jobId;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public void setTransAmount(Double transAmount) {
		this.transAmount = transAmount;
	}
	
	public void setmBalance(float mBalance) {
		this.mBalance = mBalance;
	}
	public static enum PAYTYPE {
		NONE("NONE"), NEWCARD("NEWCARD"), 
		PAYDEPO("PAYDEPO"), PAYDEPOSIT("PAYDEPOSIT"), HASPAYDEPOSIT("HASPAYDEPOSIT"),
		PAYFOR("PAYFOR"), PAYFORJOB("PAYFORJOB"), HASPAYFORJOB("HASPAYFORJOB");

		private String mValue;
		
		private PAYTYPE(String value) {
			mValue = value;
		}
	}
	
}
