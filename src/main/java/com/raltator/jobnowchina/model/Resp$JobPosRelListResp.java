package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Related job list; jobs stays null for a null body and is empty for missing or empty data.
 */
public class Resp$JobPosRelListResp extends Resp$SimpleResp {

	public List<NetPartTimeJob> jobs = null;

	@Override
	protected void parseBody(JSON bodyJSON) {
		super.parseBody(bodyJSON);

		if (bodyJSON != null) {
			JSONObject jos = (JSONObject) bodyJSON;

			jobs = new ArrayList<NetPartTimeJob>();

			JSONArray array = jos.getJSONArray("data");
			if (array == null || array.size() <= 0) {
				return;
			}
			int size = array.size();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = (JSONObject) array.get(i);
				NetPartTimeJob jobItem = new NetPartTimeJob();
				jobItem.id = jsonObj.getLongValue("id");
				jobItem.setSystemUid(jsonObj.getLongValue("systemUid"));
				jobItem.jobImageUrl = jsonObj.getString("image");
				jobItem.setLatitude(jsonObj.getDoubleValue("latitude"));
				jobItem.setLongitude(jsonObj.getDoubleValue("longitude"));
				// createTime is filled from publishTime.
				jobItem.createTime = jsonObj.getLongValue("publishTime");

				jobItem.setTitle(jsonObj.getString("title"));
				jobItem.setSallary(jsonObj.getDouble("salary"));
				// workType holds the numeric "type" code, while the "workType" key feeds the
				// description tag.
				jobItem.workType = jsonObj.getIntValue("type");
				jobItem.setType(jsonObj.getString("typeName"));
				jobItem.setDescTag(jsonObj.getString("workType"));
				jobItem.role = jsonObj.getIntValue("currentRole");
				jobItem.setType(jsonObj.getString("typeName"));
				jobs.add(jobItem);
			}
		}
	}
}
