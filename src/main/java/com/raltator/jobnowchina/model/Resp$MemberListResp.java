package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The value must be a non-null JSONArray, because it is cast and sized without a check.
 */
public class Resp$MemberListResp extends Resp$SimpleResp {
	public List<GroupMember> list;

	@Override
	protected void parseBody(JSON value) {
		JSONArray array = (JSONArray) value;
		// This replaces the list on each call rather than appending to it.
		list = new ArrayList<GroupMember>();
		for (int i = 0; i < array.size(); i++) {
			JSONObject jObject = array.getJSONObject(i);
			GroupMember cm = new GroupMember();
			cm.setUid(jObject.getLongValue("systemUid"));
			cm.setAvatar(jObject.getString("image"));
			cm.setFullName(jObject.getString("name"));
			cm.setToAccount(jObject.getString("toAccount"));
			cm.setCurrentRole(jObject.getIntValue("currentRole"));
			list.add(cm);
		}
	}
}
