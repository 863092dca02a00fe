package com.raltator.jobnowchina.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Resp$CompanyDetailResp extends Resp$SimpleResp{

	public Company company;
	public List<NetPartTimeJob> jobs;
	@Override
	protected void parseBody(JSON data) {
		super.parseBody(data);

		if (data != null) {
			JSONObject jo = (JSONObject) data;
			company = new Company();

			if (jo != null) {

				company.uid = jo.getLongValue("systemUid");
				company.fullName = jo.getString("name");
				company.avatar = jo.getString("logo");
				company.phone = jo.getString("phone");
				company.address = jo.getString("address");
				// Read under the exact key busunessScope; comma-separated items become tags, so
				// "a,b" gives two tags. An empty value leaves tags unset.
				String fuli = jo.getString("busunessScope");
				if (!TextUtils.isEmpty(fuli))
					company.tags = new ArrayList<String>(
							Arrays.asList(fuli.split("\\,")));
				String photos = jo.getString("images");
				// Image names split on commas the same way; empty leaves photos unset.
				if (!TextUtils.isEmpty(photos)) {
					company.photos = new ArrayList<String>(Arrays.asList(photos
							.split("\\,")));
				}
				company.brief = jo.getString("introduction");
				company.historyJobNum = jo.getIntValue("jobCount");
				company.vip = jo.getString("vip");
				
				// jobs is an empty list, not null, when jobList is missing or empty; company is
				// already filled before this return.
				jobs = new ArrayList<NetPartTimeJob>();
				JSONArray jsonArray = jo.getJSONArray("jobList");
				if (jsonArray == null)
					return;

				if (jsonArray != null && jsonArray.size() > 0) {
					for (int i = 0, len = jsonArray.size(); i < len; i++) {
						JSONObject job = (JSONObject) jsonArray
								.getJSONObject(i);
						// Null entries are skipped.
						if (job == null)
							continue;
						NetPartTimeJob j = new NetPartTimeJob();
						j.id = job.getLongValue("id");

						j.jobImageUrl = job.getString("image");
						j.setLatitude(job.getDoubleValue("latitude"));
						j.setLongitude(job.getDoubleValue("longitude"));
						j.createTime = job.getLongValue("publishTime");
						j.setTitle(job.getString("title"));
						j.setSallary(job.getDoubleValue("salary"));
						// workType gets the numeric type field, while setDescTag takes the
						// workType string.
						j.workType = job.getIntValue("type");
						String workType = job.getString("workType");
						j.setDescTag(workType);
						
						j.role = job.getIntValue("currentRole");
						String typeName = job.getString("typeName");
						j.setType(typeName);

						jobs.add(j);
					}
				}
			}
		}
	}
}
