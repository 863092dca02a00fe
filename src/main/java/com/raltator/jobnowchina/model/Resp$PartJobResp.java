package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.util.CommonUtils;

public class Resp$PartJobResp extends Resp$SimpleResp {

	public PartTimeJobInfo partJob;

	@Override
	protected void parseBody(JSON value) {
		super.parseBody(value);
		// Casting null is legal. partJob stays null when there is no body.
		JSONObject obj = (JSONObject) value;
		if (obj != null) {
			partJob = new PartTimeJobInfo();
			partJob.company = obj.getString("companyName");
			partJob.jobContent = obj.getString("workContent");
			partJob.id = obj.getIntValue("id");
			partJob.time = obj.getLongValue("workTime");
			// The display string keeps only the year and month of workTime.
			partJob.timeStr = CommonUtils.formatDate(partJob.time, "yyyy-MM");
		}
	}
}
