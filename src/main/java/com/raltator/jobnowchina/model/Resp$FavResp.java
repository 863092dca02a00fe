package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Resp$FavResp extends Resp$SimpleResp {
	public List<FavoriteItem> favoriteItems;

	@Override
	protected void parseBody(JSON json) {
		// This body is a bare array, not an object. A null body leaves favoriteItems null; an
		// empty array gives an empty list.
		if(json != null) {
			JSONArray items = (JSONArray) json;
			favoriteItems = new ArrayList<FavoriteItem>();
			
			for(int i=0; i<items.size(); i++) {
				JSONObject obj = items.getJSONObject(i);
				FavoriteItem item = new FavoriteItem();
				item.setId(obj.getLongValue("id"));
				item.setText(obj.getString("content"));
				// imageUrl is stored as the raw string, without splitting.
				item.setImages(obj.getString("imageUrl"));
				item.setTime(obj.getLongValue("createTime"));
				
				favoriteItems.add(item);
			}
		}
	}
}
