package com.raltator.jobnowchina.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The list is created once with the object, so calling parseBody twice appends to the same list.
 */
public class Resp$MyIntentListResp extends Resp$SimpleResp {
	public List<MyIntent> list = new ArrayList<MyIntent>();

	@Override
	protected void parseBody(JSON value) {
		if (value != null) {
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.size(); i++) {
				JSONObject jObj = array.getJSONObject(i);
				MyIntent mi = new MyIntent();
				mi.id = jObj.getLongValue("id");
				mi.intentTime = jObj.getLongValue("createTime");
				mi.isActive = jObj.getIntValue("valid") == 1;
				String intentlist = jObj.getString("intentWorkType");
				String mylist = jObj.getString("intentWorkDesc");
				if (!TextUtils.isEmpty(intentlist)) {
					// The fields are comma-separated, e.g. "a,b,c" gives three entries. Trailing
					// empty parts are dropped, so "a,b," gives two. When the string is empty, the
					// MyIntent default is left unchanged.
					String[] aa = intentlist.split(",");
					// The result is copied into an ArrayList because Arrays.asList is fixed-size.
					mi.jobTypes = new ArrayList<String>(Arrays.asList(aa));
				}
				if (!TextUtils.isEmpty(mylist)) {
					String[] aa = mylist.split(",");
					mi.myAdvantage = new ArrayList<String>(Arrays.asList(aa));
				}
				mi.intentAddress = Jser.parseJsonArray(
						jObj.getString("locations"), LocationAddress.class);
				list.add(mi);
			}
		}
	}

}
