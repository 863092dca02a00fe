package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.util.DisplayUtils;

/**
 * A single transaction record. Unlike the list rows, it also reads account number, account name
 * and status.
 */
public class Resp$TransactionDetailResp extends Resp$SimpleResp {

	public TransationItem item;
	
	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);
		
		if(json != null) {
			JSONObject object = (JSONObject) json;
			item = new TransationItem();
			
			item.itemId=object.getLongValue("id");
			item.title=object.getString("transNote");
			Long time=object.getLong("transTime");
			// time is display text from DisplayUtils, not the raw timestamp.
			item.time=DisplayUtils.formatTime(time);
			item.type=object.getIntValue("businessType");
			item.code=object.getString("transNo");
			item.amount=object.getFloatValue("transAmount");
			item.balacne=object.getFloatValue("transEndingBalance");
			item.typeName=object.getString("transTypeName");
			item.acctNo=object.getString("acctNo");
			item.acctName=object.getString("acctName");
			item.status = object.getIntValue("status");
		}
	}
}
