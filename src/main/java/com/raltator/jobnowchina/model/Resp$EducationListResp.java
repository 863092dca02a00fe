package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class Resp$EducationListResp extends Resp$SimpleResp{
	public List<Education> educations;
	@Override
	protected void parseBody(JSON data) {
		super.parseBody(data);
		
		JSONArray jsonArray = (JSONArray) data;
		// educations stays null for a null body and is empty for an empty array.
		if (jsonArray == null)
			return;
		
		educations = new ArrayList<Education>();

		for (int i=0;i<jsonArray.size();i++){
			Education c = new Education();
			JSONObject jo = jsonArray.getJSONObject(i);
			c.id = jo.getIntValue("id");
			c.professional = jo.getString("professional");
			c.education = jo.getString("education");
			c.school = jo.getString("schoolName");
			c.startTime = jo.getLongValue("startTime");
			c.endTime = jo.getLongValue("endTime");
			// duration is derived from startTime and endTime; missing times read as 0 before
			// formatting.
			c.duration = CommonUtils.formatDateRange(c.startTime, c.endTime);
			educations.add(c);
		}
	}
}
