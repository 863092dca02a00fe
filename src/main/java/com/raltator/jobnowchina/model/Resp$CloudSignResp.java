package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Resp$CloudSignResp extends Resp$SimpleResp{
	public String appid;
	public String auth;
	public String bucket;
	@Override
	protected void parseBody(JSON data) {
		super.parseBody(data);
		JSONObject jo = (JSONObject) data;
		appid = jo.getString("appid");
		// auth carries the signature field; the body must be an object.
		auth = jo.getString("signature");
		bucket = jo.getString("bucket");
	}
}
