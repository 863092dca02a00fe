package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.util.CommonUtils;

public class Resp$CertResp extends Resp$SimpleResp{
	public Cert cert;
	@Override
	protected void parseBody(JSON data) {
		super.parseBody(data);
		// The body is one object, not an array; cert stays null when it is null.
		JSONObject jsonArray = (JSONObject) data;
		if (jsonArray == null)
			return;
		
		cert = new Cert();
		cert.id = jsonArray.getIntValue("id");
		cert.time = jsonArray.getLongValue("getTime");
		cert.name = jsonArray.getString("name");
		cert.timeStr = CommonUtils.formatDate(cert.time, "yyyy-MM");
	}
}
