package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Accepts two body shapes: a plain array of tags with "tags" children, or an object holding
 * "allJobCategories" with "tagTypeList" children.
 */
public class Resp$TagListResp extends Resp$SimpleResp {
	/**
	 * Never cleared inside parseBody, so parsing twice appends.
	 */
	public List<Tag> tags = new ArrayList<Tag>();
	
	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);
		
		if(json != null) {
			if(json instanceof JSONArray) {
				JSONArray array = (JSONArray) json;
				for(int i = 0; i < array.size(); i++) {
					Tag t = new Tag();
					JSONObject obj = array.getJSONObject(i);
					t.id = obj.getIntValue("id");
					// The array form fills type but not parentId. The object form fills parentId
					// but not type, and the unread field keeps the Tag default.
					t.type = obj.getIntValue("type");
					t.name = obj.getString("name");
					
					JSONArray subArray = obj.getJSONArray("tags");
					if(subArray != null) {
						List<Tag> subList = new ArrayList<Tag>();
						for(int j = 0; j < subArray.size(); j++) {
							Tag subT = new Tag();
							JSONObject subObj = subArray.getJSONObject(j);
							subT.id = subObj.getIntValue("id");
							subT.type = subObj.getIntValue("type");
							subT.name = subObj.getString("name");
							subList.add(subT);
						}
						t.childs = subList;
					}
					
					tags.add(t);
				}
			}else {
				// Any non-array body is cast to JSONObject and read for allJobCategories.
				JSONArray array = ((JSONObject) json).getJSONArray("allJobCategories");
				for(int i = 0; i < array.size(); i++) {
					Tag t = new Tag();
					JSONObject obj = array.getJSONObject(i);
					t.id = obj.getIntValue("id");
					t.parentId = obj.getIntValue("parentId");
					t.name = obj.getString("name");
					
					JSONArray subArray = obj.getJSONArray("tagTypeList");
					if(subArray != null) {
						List<Tag> subList = new ArrayList<Tag>();
						for(int j = 0; j < subArray.size(); j++) {
							Tag subT = new Tag();
							JSONObject subObj = subArray.getJSONObject(j);
							subT.id = subObj.getIntValue("id");
							subT.parentId = subObj.getIntValue("parentId");
							subT.name = subObj.getString("name");
							subList.add(subT);
						}
						t.childs = subList;
					}
					
					tags.add(t);
				}
			}
				
			
		}
	}
}
