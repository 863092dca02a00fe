package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.util.CommonUtils;

public class Resp$EducationResp extends Resp$SimpleResp {
	public Education education;

	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);
		JSONObject obj = (JSONObject) json;
		// A null body leaves education null; callers get no empty record in its place.
		if(obj != null) {
			education = new Education();
			education.id = obj.getIntValue("id");
			education.professional = obj.getString("professional");
			education.education = obj.getString("education");
			education.school = obj.getString("schoolName");
    		education.startTime = obj.getLongValue("startTime");
    		education.endTime = obj.getLongValue("endTime");
    		// duration is built from the two timestamps just read, so they must be set first.
    		// Absent keys read as 0.
    		education.duration = CommonUtils.formatDateRange(
					education.startTime, 
					education.endTime);
		}
	}

}
