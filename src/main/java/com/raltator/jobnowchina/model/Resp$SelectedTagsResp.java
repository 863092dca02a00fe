package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The body is an array of groups. Only each group's id is read, and its "tagList" entries become
 * childs.
 */
public class Resp$SelectedTagsResp extends Resp$SimpleResp {
	public List<Tag> tags = new ArrayList<Tag>();
	
	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);
		
		if(json != null) {
			JSONArray array = (JSONArray) json;
			for(int i = 0; i < array.size(); i++) {
				Tag t = new Tag();
				JSONObject obj = array.getJSONObject(i);
				t.id = obj.getIntValue("id");
				
				JSONArray subArray = obj.getJSONArray("tagList");
				// A group without tagList keeps its default childs. tags is never cleared, so each
				// parse call appends.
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
		}
	}
}
