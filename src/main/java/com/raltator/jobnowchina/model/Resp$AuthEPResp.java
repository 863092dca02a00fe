package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Resp$AuthEPResp extends Resp$SimpleResp{
	public AuthStatusModel model;
	@Override
	protected void parseBody(JSON data) {
		super.parseBody(data);
		if (data != null){
			JSONObject jo = (JSONObject) data;
			model = new AuthStatusModel();

			User user = User.getUser();
			String epCor = jo.getString("enterpriseCorporation");
			model.setEnterpriseCorporation(epCor);
			model.setEnterpriseIDNumber(jo.getString("corporationIdnumber"));

			String status = jo.getString("status");
			model.setStatus(status);
			model.setDatetime(jo.getLongValue("updateTime"));
			model.setCode(jo.getString("enterpriseNumber"));
			model.setName(jo.getString("name"));
			// hasAuthorized is set before getAuthStatus so the PASSED check sees the new status;
			// only a passed check records the corporation name.
			user.hasAuthorized = status;
			if (user.getAuthStatus() == User$AuthStatus.PASSED)
				user.authedName = epCor;

			user.hasAuthorized = status;
			user.save();
		}
	}
	
}
