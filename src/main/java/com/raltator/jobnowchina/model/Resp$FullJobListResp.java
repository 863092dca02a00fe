package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class Resp$FullJobListResp extends Resp$SimpleResp{
	public List<FullJobInfo> fullJobs;

	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);
		
		// Casting null is legal in Java, so the null check after the cast still guards the loop. A
		// null body leaves fullJobs null.
		JSONArray array = (JSONArray) json;
		if(array != null) {
			fullJobs = new ArrayList<FullJobInfo>();
			for(int i=0; i<array.size(); i++) {
				FullJobInfo info = new FullJobInfo();
				JSONObject obj = array.getJSONObject(i);
				// Keys map as position to duty and workContent to jobContent.
				info.duty = obj.getString("position");
				info.company = obj.getString("companyName");
				info.jobContent = obj.getString("workContent");
				info.department = obj.getString("departmentName");
				info.id = obj.getIntValue("id");
				
				info.startTime = obj.getLongValue("workStartTime");
				info.endTime = obj.getLongValue("workEndTime");
				// timeStr is derived from workStartTime and workEndTime, which read as 0 when
				// absent.
				info.timeStr = CommonUtils.formatDateRange(
						info.startTime, 
						info.endTime);
				
				fullJobs.add(info);
			}
		}
	}
	
}
