package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.imkit.IMConversation;

import java.util.ArrayList;
import java.util.List;

public class Resp$UnreadChatListResp extends Resp$SimpleResp {
	public List<String> accountList;
	public int unreadCount;
	
	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);

		if(json != null) {
			JSONArray array = (JSONArray) json;
			accountList = new ArrayList<String>();
			for(int i = 0; i < array.size(); i++) {
				JSONObject obj = array.getJSONObject(i);
				String acc = obj.getString("toAccount");
				accountList.add(acc);
				
				long count = 0;
				// Type 2 is a group chat, and anything else is treated as one-to-one. Counts come
				// from local IM conversations, not the server.
				if(obj.getIntValue("type") == 2) {
					//group
					count = IMConversation.forGroup(acc).getUnreadCount();
					
				}else {
					//c2c
					count = IMConversation.forC2C(acc).getUnreadCount();
					
				}
				// unreadCount is not reset in parseBody, so it accumulates across calls.
				unreadCount += count;
			}
		}
	
	}
}
