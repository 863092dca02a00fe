package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Resp$NewJobPosRelListResp extends Resp$SimpleResp {

	/**
	 * Stays null until a non-null value is parsed. After that it is a list, empty if "jobList" is
	 * missing or empty.
	 */
	public List<NetPartTimeJob> jobs = null;
	public int jobCount; // 职位总数

	@Override
	protected void parseBody(JSON value) {
		super.parseBody(value);
		if (value != null) {
			JSONObject robj = (JSONObject) value;
			jobs = new ArrayList<NetPartTimeJob>();
			// The total comes from the server, not from the number of entries parsed.
			jobCount = robj.getIntValue("jobCount");
			// This local variable shadows the field, so the field must be reached as this.jobs
			// below.
			JSONArray jobs = robj.getJSONArray("jobList");

			if (jobs != null && jobs.size() > 0) {
				int count = jobs.size();

				for (int i = 0; i < count; i++) {
					JSONObject jobRawObj = (JSONObject) jobs.get(i);
					NetPartTimeJob job = new NetPartTimeJob();
					job.id = jobRawObj.getLongValue("id");
					job.setSystemUid(jobRawObj.getLongValue("systemUid"));
					job.jobImageUrl = jobRawObj.getString("image");
					job.setLatitude(jobRawObj.getDoubleValue("latitude"));
					job.setLongitude(jobRawObj.getDoubleValue("longitude"));
					job.createTime =jobRawObj.getLongValue("publishTime");
					job.setTitle(jobRawObj.getString("title"));
					job.setSallary(jobRawObj.getDouble("salary"));
					job.workType = jobRawObj.getIntValue("type");
					job.setType(jobRawObj.getString("typeName"));
					job.setDescTag(jobRawObj.getString("workType"));
					job.role = jobRawObj.getIntValue("currentRole");
					job.setType(jobRawObj.getString("typeName"));
					this.jobs.add(job);
				}
			}
		}
	}
}
