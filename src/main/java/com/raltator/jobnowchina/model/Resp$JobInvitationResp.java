package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class Resp$JobInvitationResp extends Resp$SimpleResp {

	public List<JobInvitation> list;

	@Override
	protected void parseBody(JSON bodyJSON) {
		super.parseBody(bodyJSON);

		if (bodyJSON != null) {
			// The body here is a JSON array, not an object; each element becomes one invitation.
			JSONArray jsonA = (JSONArray)bodyJSON;
			list = new ArrayList<JobInvitation>();
			for(int i=0; i<jsonA.size(); i++){
				JobInvitation item = new JobInvitation();
				JSONObject jsob = jsonA.getJSONObject(i);
				
				item.avatar = jsob.getString("employeeImage");
				item.name = jsob.getString("employeeName");
				item.time = DisplayUtils.formatDisplayTime(jsob.getLongValue("createTime"));
				item.action = jsob.getString("status");
				
				// Known server status strings are swapped for display labels; any other status
				// passes through unchanged.
				if(item.action.equals("新建邀请"))
					item.action = "邀请中";
				else if(item.action.equals("雇员同意"))
					item.action = "已同意";
				else if(item.action.equals("雇员拒绝"))
					item.action = "已拒绝";
				
				list.add(item);
			}
		}
	}
}
