package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Resp$HomeBannerResp extends Resp$SimpleResp {
	public List<BannerItem> bannerItems = null;
	
	
	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);
		if(json != null) {
			JSONArray items = (JSONArray) json;
			// An empty array gives an empty list. Only a null body leaves bannerItems at its
			// initial null.
			bannerItems = new ArrayList<BannerItem>();
			
			JSONObject obj;
			if(items != null && items.size() > 0) {
				for(int i=0;i<items.size();i++) {
					obj = (JSONObject) items.get(i);
					BannerItem item = new BannerItem();
					item.setImgUrl(obj.getString("imgUrl"));
					// An absent linkType reads as 0.
					item.setLinkType(obj.getIntValue("linkType"));
					item.setLinkUrl(obj.getString("linkUrl"));
					
					bannerItems.add(item);
				}
			}
		}
	}
	
}
