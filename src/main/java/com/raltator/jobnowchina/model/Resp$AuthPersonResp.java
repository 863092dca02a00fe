package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Resp$AuthPersonResp extends Resp$SimpleResp{
	public AuthStatusModel model;
	@Override
	protected void parseBody(JSON data) {
		super.parseBody(data);
		if (data != null){
			JSONObject jo = (JSONObject) data;
			model = new AuthStatusModel();
			
			User user = User.getUser();
			String status = jo.getString("status");
			model.setStatus(status);
			model.setDatetime(jo.getLongValue("updateTime"));
			model.setCode(jo.getString("idNumber"));
			String name = jo.getString("name");
			model.setName(name);
			// Status is assigned before getAuthStatus so the PASSED check reads the new value;
			// only then is the name recorded.
			user.hasAuthorized = status;
			if (user.getAuthStatus() == User$AuthStatus.PASSED)
				user.authedName = name;
			user.hasAuthorized = status;
			user.save();
		}
	}
	
}
