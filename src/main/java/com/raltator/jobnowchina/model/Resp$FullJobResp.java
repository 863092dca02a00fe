package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.util.CommonUtils;

public class Resp$FullJobResp extends Resp$SimpleResp{
	public FullJobInfo fullJob;

	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);
		
		// Casting null is legal, so the check below still works. The key mapping matches
		// Resp$FullJobListResp; change both together.
		JSONObject obj = (JSONObject) json;
		if(obj != null) {
			fullJob = new FullJobInfo();
			fullJob.duty = obj.getString("position");
			fullJob.company = obj.getString("companyName");
			fullJob.jobContent = obj.getString("workContent");
			fullJob.department = obj.getString("departmentName");
			fullJob.id = obj.getIntValue("id");
			
			fullJob.startTime = obj.getLongValue("workStartTime");
			fullJob.endTime = obj.getLongValue("workEndTime");
			// timeStr depends on the start and end times assigned just above.
			fullJob.timeStr = CommonUtils.formatDateRange(
					fullJob.startTime, 
					fullJob.endTime);
		}
	}
	
}
