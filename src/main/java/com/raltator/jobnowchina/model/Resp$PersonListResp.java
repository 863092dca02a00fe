package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.ui.activity.common.Pinyin;

/**
 * The value must be a non-null JSONArray. The array is sized to the server count, and each slot is
 * filled in order.
 */
public class Resp$PersonListResp extends Resp$SimpleResp {
	public Person[] list;

	@Override
	protected void parseBody(JSON value) {
		JSONArray array = (JSONArray) value;
		list = new Person[array.size()];
		for (int i = 0; i < array.size(); i++) {
			JSONObject jObject = array.getJSONObject(i);
			Person person = new Person();
			person.uid = jObject.getLongValue("systemUid");

			// containsKey is true even when "image" holds null. In that case the avatar is null
			// and "avatar" is not tried.
			if (jObject.containsKey("image")) {
				person.avatar = jObject.getString("image");
			} else {
				person.avatar = jObject.getString("avatar");
			}

			person.fullName = jObject.getString("name");
			person.nickName = jObject.getString("nickName");
			// Derived from fullName, so it must be computed after fullName is set.
			person.alpha = Pinyin.getPinyinAlpha(person.fullName);
			person.toAccount = jObject.getString("toAccount");
			person.currentRole = jObject.getIntValue("currentRole");
			list[i] = person;
		}
	}
}
