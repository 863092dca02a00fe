package com.raltator.jobnowchina.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The list is created with the object, so repeated parses append to it.
 */
public class Resp$PlatformJobsResp extends Resp$SimpleResp {

	public List<NetPartTimeJob> list = new ArrayList<NetPartTimeJob>();

	@Override
	protected void parseBody(JSON value) {
		super.parseBody(value);
		JSONObject jo = (JSONObject) value;
		// There is no null check on "data", so the body must contain that array.
		JSONArray jArray = jo.getJSONArray("data");
		for (int i = 0; i < jArray.size(); i++) {
			NetPartTimeJob job = new NetPartTimeJob();
			JSONObject jObj = jArray.getJSONObject(i);
			job.setJobId(jObj.getLongValue("jobId"));
			job.setEnterpriseName(jObj.getString("enterpriseName"));
			job.setWorkType(jObj.getIntValue("jobType"));
			job.role = jObj.getIntValue("currentRole");
			job.setTitle(jObj.getString("title"));
			// The update time is taken from jobFinishTime.
			job.setUpdateTime(jObj.getLongValue("jobFinishTime"));
			String tag = jObj.getString("commentTags");
			if (!TextUtils.isEmpty(tag)) {
				// The escaped comma splits the same way as ",", e.g. "x,y" gives two tags.
				String[] aa = tag.split("\\,");
				job.descTagList = new ArrayList<String>(Arrays.asList(aa));
			}
			list.add(job);
		}
	}
}
