package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.ui.activity.workpartner.IllegalActivity$IllegalItem;

import java.util.ArrayList;
import java.util.List;

public class Resp$IllegalListResp extends Resp$SimpleResp {
	public List<IllegalActivity$IllegalItem> items;

	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);
		if(json != null) {
			
			// The body is a bare array of objects with id and name. A null body leaves items null;
			// an empty array gives an empty list.
			items = new ArrayList<IllegalActivity$IllegalItem>();
			JSONArray array = (JSONArray) json;
			for(int i=0; i<array.size(); i++) {
				JSONObject obj = array.getJSONObject(i);
				IllegalActivity$IllegalItem item = new IllegalActivity$IllegalItem();
				// An absent id reads as 0.
				item.id = obj.getIntValue("id");
				item.name = obj.getString("name");
				
				items.add(item);
			}
		}
	}
	
	
}
