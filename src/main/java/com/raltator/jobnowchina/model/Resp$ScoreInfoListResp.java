package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the total score plus a per-item breakdown. Each item's redirectAction is kept as action.
 */
public class Resp$ScoreInfoListResp extends Resp$SimpleResp {
	public List<ScoreInfo> infos;
	public int score;
	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);
		
		if(json != null) {
			infos = new ArrayList<ScoreInfo>();
			JSONObject object = (JSONObject) json;
			score = object.getIntValue("totalScore");
			JSONArray array = object.getJSONArray("detailList");
			// detailList is read whenever the body is non-null. infos stays null only for a null
			// body.
			for(int i = 0; i < array.size(); i++) {
				ScoreInfo info = new ScoreInfo();
				JSONObject subObj = array.getJSONObject(i);
				info.title = subObj.getString("name");
				info.status = subObj.getString("status");
				info.action = subObj.getString("redirectAction");
				info.score = subObj.getIntValue("score");
				infos.add(info);
			}
		}
	}
}
