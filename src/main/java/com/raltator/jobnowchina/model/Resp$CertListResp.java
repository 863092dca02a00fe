package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class Resp$CertListResp extends Resp$SimpleResp{
	public List<Cert> certs;
	@Override
	protected void parseBody(JSON data) {
		super.parseBody(data);
		
		// certs stays null for a null body and is empty for an empty array.
		JSONArray jsonArray = (JSONArray) data;
		if (jsonArray == null)
			return;
		certs = new ArrayList<Cert>();

		for (int i=0;i<jsonArray.size();i++){
			Cert c = new Cert();
			JSONObject jo = jsonArray.getJSONObject(i);
			c.id = jo.getIntValue("id");
			c.time = jo.getLongValue("getTime");
			c.name = jo.getString("name");
			// timeStr keeps only the year and month of getTime.
			c.timeStr = CommonUtils.formatDate(c.time, "yyyy-MM");
			certs.add(c);
		}
	}
}
