package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.ui.activity.common.Pinyin;

import java.util.ArrayList;
import java.util.List;

public class Resp$FriendListResp extends Resp$SimpleResp {
	public List<Friend> friendList;
	public List<Friend> newFriendList;
	public List<Friend> jobAccountList;

	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);
		if(json != null) {
			JSONArray array = (JSONArray)json;
			// The three lists are created only for a non-null body; otherwise all stay null.
			newFriendList = new ArrayList<Friend>();
			friendList = new ArrayList<Friend>();
			jobAccountList = new ArrayList<Friend>();
			for(int i=0;i<array.size();i++) {
				JSONObject obj = array.getJSONObject(i);
				Friend friend = new Friend();
				friend.setId(obj.getIntValue("id"));
				friend.setFriendId(obj.getLongValue("friendUid"));
				friend.setAvatar(obj.getString("image"));
				friend.setName(obj.getString("name"));
				friend.setType(obj.getIntValue("type"));
				friend.setStatus(obj.getIntValue("status"));

				// alpha is derived from the name, so the name must be set before this line.
				friend.setAlpha(Pinyin.getPinyinAlpha(friend.getName()));
				// Each entry lands in exactly one list. Type 1 with status 2 goes to friendList,
				// and type 1 with any other status goes to newFriendList. Every other type goes to
				// jobAccountList.
				if(friend.getType() == 1) {
					if(friend.getStatus() == 2) {
						friendList.add(friend);
					} else {
						newFriendList.add(friend);
					}
				} else {
					jobAccountList.add(friend);
				}
			}
		}
	}

}
