package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class Resp$FreezeListResp extends Resp$SimpleResp {
	public List<TransationItem> list;

	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);
		// list is created before parsing, so an empty "data" array yields an empty list, not null.
		list = new ArrayList<TransationItem>();
		JSONObject obj = (JSONObject) json;
		
		JSONArray jsonArray = obj.getJSONArray("data");
		
		for(int i=0; i<jsonArray.size(); i++) {
			JSONObject jobj = jsonArray.getJSONObject(i);
			TransationItem item = new TransationItem();
			item.title = jobj.getString("freezeDesc");
			// time holds formatted display text, not the raw timestamp. amount is kept as a float.
			item.time = DisplayUtils.formatTime(jobj.getLong("freezeTime").longValue());
			item.amount = jobj.getFloatValue("freezeAmount");
			
			list.add(item);
		}
	}
}
