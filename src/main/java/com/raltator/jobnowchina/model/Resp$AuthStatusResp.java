package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one AuthStatusModel per array element; model stays null for a null body and is empty for
 * an empty array.
 */
public class Resp$AuthStatusResp extends Resp$SimpleResp{
	public List<AuthStatusModel> model;
	@Override
	protected void parseBody(JSON data) {
		super.parseBody(data);
		if (data != null){
			JSONArray ja = (JSONArray) data;
			model = new ArrayList<AuthStatusModel>();
			User user = User.getUser();
			
			for (int i=0;i<ja.size();i++){
				// Each element is cast to JSONObject, so a non-object element throws
				// ClassCastException.
				JSONObject jo = (JSONObject) ja.get(i);
				AuthStatusModel authModel = new AuthStatusModel();
				authModel.setId(jo.getIntValue("id"));
				authModel.setStatus(jo.getString("status"));
				authModel.setDatetime(jo.getLongValue("updateTime"));
				authModel.setReason(jo.getString("reason"));
				String code = jo.getString("code");
				jo.getString("code");
				authModel.setCode(code);
				authModel.setName(jo.getString("name"));
				
				model.add(authModel);
			}
		}
	}
	
}
