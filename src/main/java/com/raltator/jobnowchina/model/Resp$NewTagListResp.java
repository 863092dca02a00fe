package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A two-level tag tree: each top-level tag carries its "tagList" children. Deeper nesting is not
 * read.
 */
public class Resp$NewTagListResp extends Resp$SimpleResp {

	public List<Tag> list = new ArrayList<Tag>();

	@Override
	protected void parseBody(JSON value) {
		if (value != null) {
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.size(); i++) {
				JSONObject jObj = array.getJSONObject(i);
				Tag t = new Tag();
				t.id = jObj.getIntValue("tagId");
				t.name = jObj.getString("tagName");
				JSONArray accArr = jObj.getJSONArray("tagList");
				if (accArr != null) {
					for (int j = 0; j < accArr.size(); j++) {
						JSONObject obj = accArr.getJSONObject(j);
						Tag acc = new Tag();
						acc.id = obj.getIntValue("tagId");
						acc.name = obj.getString("tagName");
						// Relies on a new Tag already having a non-null childs list.
						t.childs.add(acc);
					}
				}
				list.add(t);
			}
		}
	}

}
