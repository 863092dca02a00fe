package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.util.DisplayUtils;

public class Resp$CloseJobResp extends Resp$SimpleResp{
	public String type;
	public String transNo;
	public float amount;
	public String time;
	
	@Override
	protected void parseBody(JSON data) {
		super.parseBody(data);

		JSONObject jo = (JSONObject) data;
		type = jo.getString("transType");
		transNo = jo.getString("transNo");
		// amount is read from the balance field.
		amount = jo.getFloatValue("balance");

		// A missing transTime reads as 0 before formatting to the minute.
		long timeDetail = jo.getLongValue("transTime");
		String timeFz = "yyyy-MM-dd HH:mm";
		String timeStr = DisplayUtils.formatTimestamp(timeDetail, timeFz);
		time = timeStr;
	}
}
