package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Resp$BankListResp extends Resp$SimpleResp{
	public List<SimpleItem> list;
	@Override
	protected void parseBody(JSON data) {
		super.parseBody(data);
		
		// A fresh list is made on every parse; the body must be a non-null array, since size() is
		// called on it.
		list = new ArrayList<SimpleItem>();
		JSONArray jsonArray = (JSONArray) data;
		for (int i=0;i<jsonArray.size();i++){
			JSONObject jo = jsonArray.getJSONObject(i);
			SimpleItem si = new SimpleItem();
			si.title = jo.getString("bankName");
			si.detail = jo.getString("bankCode");
			list.add(si);
		}
		
	}
}
