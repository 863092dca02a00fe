package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Resp$PersonIntentResp extends Resp$SimpleResp {

	public JobIntent intent;

	@Override
	protected void parseBody(JSON value) {
		// intent stays null when the body is null.
		super.parseBody(value);

		if (value != null) {
			JSONObject p = (JSONObject) value;
			intent = new JobIntent();
			if (p != null) {
				intent.fullName = p.getString("name");
				intent.gender = p.getString("gender");
				intent.age = p.getIntValue("age");
				intent.avater_url = p.getString("imageURL");
				// The key names must match the payload exactly as written.
				intent.introduction = p.getString("descrpiton");
				intent.address = p.getString("address");
				intent.jobRelease = p.getIntValue("publish");
				intent.jobParticipant = p.getIntValue("join");
				intent.vip = p.getIntValue("vip");
				intent.authStatus = p.getIntValue("auth");
				intent.lastOnlineTimeStr = p.getString("areaName");
				intent.systemUid = p.getLongValue("systemUid");

				// Only tagName is read for each tag; the ids stay unset.
				JSONArray iarr = p.getJSONArray("intentionTag");

				// Always assigned, so the tag list is empty rather than null when the key is
				// missing.
				List<Tag> itg = new ArrayList<Tag>();
				if (iarr != null) {
					int count = iarr.size();
					for (int i = 0; i < count; i++) {
						JSONObject ioo = iarr.getJSONObject(i);
						Tag t = new Tag();
						t.name = ioo.getString("tagName");
						itg.add(t);
					}
				}
				intent.intentionTag = itg;

				JSONArray arr = p.getJSONArray("advantageTag");

				// Like intentionTag, this is always a list and empty when "advantageTag" is
				// missing.
				List<Tag> atg = new ArrayList<Tag>();
				if (arr != null) {
					int count = arr.size();
					for (int i = 0; i < count; i++) {
						JSONObject ao = arr.getJSONObject(i);
						Tag t = new Tag();
						t.name = ao.getString("tagName");
						atg.add(t);
					}
				}
				intent.advantageTag = atg;
			}
		}
	}
}
