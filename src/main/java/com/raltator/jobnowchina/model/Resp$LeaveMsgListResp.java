package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.List;

public class Resp$LeaveMsgListResp extends Resp$SimpleResp{

	public List<LeaveMsg> leaveMsgList;
	
	@Override
	protected void parseBody(JSON bodyJSON) {
		if(bodyJSON != null){
			// The array is turned back into text and parsed again into LeaveMsg objects; a null
			// body leaves the list null.
			JSONArray jsa = (JSONArray)bodyJSON;
			String jsstring = jsa.toJSONString();
			leaveMsgList = Jser.parseJsonArray(jsstring, LeaveMsg.class);
		}
	}
}
