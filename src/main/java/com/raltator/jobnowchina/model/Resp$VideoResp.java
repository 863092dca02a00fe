package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Resp$VideoResp extends Resp$SimpleResp {
	public VideoInfo video;

	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);
		
		if(json != null) {
			// video stays null for a null body. Only the video URL is read.
			video = new VideoInfo();
			JSONObject obj = (JSONObject) json;
			video.personalVidioUrl = obj.getString("personalVidioUrl");
		}
	}
	
}
