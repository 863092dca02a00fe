package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Deposit history: each entry of the body's "data" array becomes one TransationItem, kept in
 * server order.
 */
public class Resp$JobDepositHistoryResp extends Resp$SimpleResp {

	public List<TransationItem> list;
	
	@Override
	protected void parseBody(JSON bodyJSON) {
		super.parseBody(bodyJSON);
		
		JSONObject jobj = (JSONObject) bodyJSON;
		
		JSONArray data = jobj.getJSONArray("data");
		list = new ArrayList<TransationItem>();
		for(int i=0; i<data.size(); i++){
			JSONObject emp = data.getJSONObject(i);
			TransationItem item = new TransationItem();
			item.typeName = emp.getString("employeeName");
			item.amount = emp.getFloat("amount");
			// A missing createTime reads as 0 before it is formatted.
			item.time = DisplayUtils.formatTime(emp.getLongValue("createTime"));
			
			list.add(item);
		}
	}
	
}
