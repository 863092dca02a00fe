package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress records for a job; the body is cast to a JSON array and each element becomes one
 * JobState in server order.
 */
public class Resp$JobStatetResp extends Resp$SimpleResp {

	public List<JobState> jobState;

	@Override
	protected void parseBody(JSON bodyJSON) {
		super.parseBody(bodyJSON);

		if (bodyJSON != null) {
			jobState = new ArrayList<JobState>();
			JSONArray jsonA = (JSONArray) bodyJSON;
			if (jsonA != null) {
				for (int i = 0; i < jsonA.size(); i++) {
					JSONObject jsonObj = jsonA.getJSONObject(i);
					JobState st = new JobState();
					st.setId(jsonObj.getLongValue("id"));
					st.setEmployeeName(jsonObj.getString("employeeName"));
					// phase is stored as text here, unlike the int phase read by the list
					// responses.
					st.setPhase(jsonObj.getString("phase"));
					st.setAction(jsonObj.getString("action"));
					st.setCreateTime(jsonObj.getLongValue("createTime"));
					st.setActionStr(jsonObj.getString("actionDescription"));
					st.setStuffDescription(jsonObj.getString("stuffDescription"));
					st.setStuffImages(jsonObj.getString("stuffImages"));
					jobState.add(st);
				}
			}
		}
	}
}
