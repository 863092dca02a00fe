package com.raltator.jobnowchina.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Resp$HomeJobResp extends Resp$SimpleResp {
	public List<NetPartTimeJob> jobs = null;

	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);
		if(json != null) {
			JSONArray items = (JSONArray) json;
			jobs = new ArrayList<NetPartTimeJob>();
			
			JSONObject obj;
			int size = items.size();
			for(int i=0;i<size;i++) {
				obj = items.getJSONObject(i);
				NetPartTimeJob job = new NetPartTimeJob();
				// The id goes through setJobId here, while Resp$HomeListResp assigns job.id
				// directly.
				job.setJobId(obj.getLongValue("jobId"));
				job.setType(obj.getString("industryType"));
				job.setTitle(obj.getString("jobTitle"));
				job.setSallary(obj.getDoubleValue("salary"));
				// These four values arrive as strings and are parsed by hand. Empty or absent
				// gives 0. A non-numeric value throws NumberFormatException and stops the whole
				// list.
				String lat = obj.getString("lat");
				String lon = obj.getString("lon");
				String deposit = obj.getString("deposit");
				String distance = obj.getString("distance");
				job.setLatitude(TextUtils.isEmpty(lat) ? 0 : Double.parseDouble(lat));
				job.setLongitude(TextUtils.isEmpty(lon) ? 0 : Double.parseDouble(lon));
				job.setCreateTime(obj.getLongValue("publishDate"));
				job.setDistance(TextUtils.isEmpty(distance) ? 0 : Double.parseDouble(distance));
				job.setDescTag(obj.getString("jobType"));
				// deposit is parsed as a float into deposit, unlike Resp$HomeListResp, which
				// stores a long in depositId.
				job.deposit = TextUtils.isEmpty(deposit) ? 0 : Float.parseFloat(deposit);

				jobs.add(job);
			}
		}
	}
}
