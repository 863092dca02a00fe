package com.raltator.jobnowchina.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class Resp$PersonInfoResp extends Resp$SimpleResp {

	public Person person;

	@Override
	protected void parseBody(JSON value) {
		super.parseBody(value);
		// person stays null when the body is null.
		JSONObject obj = (JSONObject) value;
		if (obj != null) {
			person = new Person();
			person.avatar = obj.getString("avatar");
			person.fullName = obj.getString("name");
			person.nickName = obj.getString("nickName");
			person.authInfo = obj.getString("authInfo");
			person.gender = obj.getString("gender");
			try {
				person.birthday = CommonUtils.safeFormatDate(
						obj.getLong("birthday").longValue(), "yyyy-MM-dd");
			} catch (Exception e) {
				// a missing birthday leaves the field unset
			}
			person.introduction = obj.getString("introduction");
			// Both fields are comma-separated lists, e.g. "a,b" gives two entries. When a string
			// is empty, the Person default is left as is.
			String evaluations = obj.getString("evaluation");
			String images = obj.getString("images");
			if (!TextUtils.isEmpty(evaluations)) {
				String[] aa = evaluations.split(",");
				// The result is copied into an ArrayList because Arrays.asList is fixed-size.
				person.evaluations = new ArrayList<String>(Arrays.asList(aa));
			}
			if (!TextUtils.isEmpty(images)) {
				String[] aa = images.split(",");
				person.photos = new ArrayList<String>(Arrays.asList(aa));
			}
		}
	}
}
