// Stand-in for the Tencent IM SDK: looks up accounts' profiles (nicknames) at the IM relay.
package com.tencent;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipManager {

	private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

	public static TIMFriendshipManager getInstance() {
		return INSTANCE;
	}

	/** The profiles of the known accounts among identifiers. */
	public void getFriendsProfile(List<String> identifiers, TIMValueCallBack<List<TIMUserProfile>> cb) {
		TIMRelay.request("profiles", TIMManager.getInstance().identity().fluentPut("ids", new ArrayList<String>(identifiers)),
				cb, reply -> {
					JSONArray a = reply.getJSONArray("profiles");
					List<TIMUserProfile> list = new ArrayList<TIMUserProfile>();
					for (int i = 0; i < a.size(); i++)
						list.add(new TIMUserProfile(a.getJSONObject(i).getString("identifier"),
								a.getJSONObject(i).getString("nickName")));
					return list;
				});
	}
}
