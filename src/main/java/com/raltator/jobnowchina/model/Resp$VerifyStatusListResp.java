package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class Resp$VerifyStatusListResp extends Resp$SimpleResp {
	public List<VerifyStatus> statuses;

	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);

		if(json != null) {
			// statuses stays null for a null body and is empty for an empty array.
			statuses = new ArrayList<VerifyStatus>();
			JSONArray array= (JSONArray) json;
			for(int i = 0; i < array.size(); i++) {
				VerifyStatus s = new VerifyStatus();
				JSONObject obj = array.getJSONObject(i);
				s.reason = obj.getString("reason");
				s.status = obj.getString("status");
				s.reasonDetail = obj.getString("reasonDetail");
				// createTime becomes text with minute precision. The raw timestamp is not kept.
				s.time  = CommonUtils.formatDate(obj.getLongValue("createTime"), "yyyy-MM-dd HH:mm");
				statuses.add(s);
			}
			 
		}
	}
}
