package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class Resp$TransactionListResp extends Resp$SimpleResp {
	public List<TransationItem> list;
	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);
		
		// list is replaced on every parse, so it never carries rows from an earlier response.
		list=new ArrayList<TransationItem>();
		
		// Rows sit under "data" in an object body. They read fewer fields than the detail form,
		// leaving account info and status unset.
		JSONArray array = ((JSONObject)json).getJSONArray("data");
		for(int i=0;i<array.size();i++){
			JSONObject obj=array.getJSONObject(i);
			TransationItem item=new TransationItem();
			
			item.itemId=obj.getLong("id");
			item.title=obj.getString("transNote");
			item.time=DisplayUtils.formatTime(obj.getLongValue("transTime"));
			item.type=obj.getIntValue("businessType");
			item.code=obj.getString("transNo");
			item.amount=obj.getFloatValue("transAmount");
			item.balacne=obj.getFloatValue("transEndingBalance");
			item.typeName=obj.getString("transTypeName");
			
			
			list.add(item);
		}
	}
}
