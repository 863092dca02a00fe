package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Response whose body is a JSON array of recommended jobs, each mapped to a NetPartTimeJob.
 */
public class Resp$RecJobListResp extends Resp$SimpleResp {
	public List<NetPartTimeJob> jobs = null;

	
	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);
		if(json != null) {
			// The body is read as an array. jobs stays null for a null body and becomes an empty
			// list for an empty array.
			JSONArray array = (JSONArray) json;
			jobs = new ArrayList<NetPartTimeJob>();
			if(array != null && array.size() >  0) {
				int len = array.size();
				for(int i = 0; i < len; i++) {
					JSONObject obj = (JSONObject) array.get(i);
					NetPartTimeJob j = new NetPartTimeJob();
					j.id = obj.getLongValue("id");
					j.setSystemUid(obj.getLongValue("systemUid"));
					j.jobImageUrl = obj.getString("image");
					j.setLatitude(obj.getDoubleValue("latitude"));
					j.setLongitude(obj.getDoubleValue("longitude"));
					j.createTime = obj.getLongValue("createTime");

					j.createTime = obj.getLongValue("createTime");
					j.setTitle(obj.getString("title"));
					
					
					j.setSallary(obj.getDouble("salary"));
					j.setType(obj.getString("typeName"));
					// The numeric "type" goes to workType, while the "workType" string becomes the
					// desc tag.
					j.workType=obj.getIntValue("type");
					j.setDescTag(obj.getString("workType"));
					j.role = obj.getIntValue("currentRole");
					
					j.publishTime=obj.getLongValue("publishTime");
					jobs.add(j);
				}
			}
		}
	}
	
}
