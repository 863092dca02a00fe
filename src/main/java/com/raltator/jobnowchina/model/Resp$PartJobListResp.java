package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class Resp$PartJobListResp extends Resp$SimpleResp {

	public List<PartTimeJobInfo> partJobs;

	@Override
	protected void parseBody(JSON value) {
		super.parseBody(value);
		// Casting null is legal, so the null check after the cast still works.
		JSONArray result = (JSONArray) value;
		// partJobs stays null when the value is null.
		if (result != null) {
			partJobs = new ArrayList<PartTimeJobInfo>();
			for (int i = 0; i < result.size(); i++) {
				PartTimeJobInfo pj = new PartTimeJobInfo();
				JSONObject obj = result.getJSONObject(i);
				pj.company = obj.getString("companyName");
				pj.jobContent = obj.getString("workContent");
				pj.id = obj.getIntValue("id");
				pj.time = obj.getLongValue("workTime");
				// Derived from workTime but keeps only the year and month.
				pj.timeStr = CommonUtils.formatDate(pj.time, "yyyy-MM");
				partJobs.add(pj);
			}
		}
	}
}
