/*
 * A wallet transaction record whose integer type and status codes are turned into Chinese display
 * labels by getTypeName and getStatusName; a code outside the listed values gives an empty string.
 */
package com.raltator.jobnowchina.model;

import java.io.Serializable;

public class TransationItem implements Serializable {

	/**
	 * 1 工作收入 2 手动提现 3 发布工作押金 4 支付工作 5 押金返还 6 手续费收入 7 手续费支出 8 押金冻结
	 */
	public int type;
	public long itemId;
	/**
	 * 0 交易失败 1 交易成功 2 审批中 3 审批通过
	 */
	public int status = -1;
	public float balacne;
	public float amount;
	/* 标题 */
	public String title;
	public String time;
	public String code;
	public String acctNo;
	public String acctName;
	public String detail;

	/**
	 * Separate from getTypeName, which never reads this field and always derives its label from
	 * type.
	 */
	public String typeName;

	/**
	 * Codes 1 to 8 each map to one label; for example type 3 yields the deposit-for-publishing
	 * label, and 0 or 9 yields "".
	 */
	public String getTypeName() {
		String name = "";
		switch (type) {
		case 1:
			name = "工作收入";
			break;
		case 2:
			name = "手动提现";
			break;
		case 3:
			name = "发布工作押金";
			break;
		case 4:
			name = "支付工作";
			break;
		case 5:
			name = "押金返还";
			break;
		case 6:
			name = "手续费收入";
			break;
		case 7:
			name = "手续费支出";
			break;
		case 8:
			name = "押金冻结";
			break;
		default:
			break;
		}
		return name;
	}

	public String getStatusName() {
		String name = "";
		switch (status) {
		case 0:
			name = "交易失败";
			break;
		case 1:
			name = "交易成功";
			break;
		case 2:
			name = "审批中";
			break;
		case 3:
			name = "审批通过";
			break;
		default:
			break;
		}
		return name;
	}
}
