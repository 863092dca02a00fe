// Stand-in for the Tencent IM SDK: looks up groups (names) and the account's own receive option at the IM relay.
package com.tencent;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManager {

	private static final TIMGroupManager INSTANCE = new TIMGroupManager();

	public static TIMGroupManager getInstance() {
		return INSTANCE;
	}

	/** The details of the known groups among groupIds. */
	public void getGroupDetailInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
		TIMRelay.request("groups", TIMManager.getInstance().identity().fluentPut("ids", new ArrayList<String>(groupIds)),
				cb, reply -> {
					JSONArray a = reply.getJSONArray("groups");
					List<TIMGroupDetailInfo> list = new ArrayList<TIMGroupDetailInfo>();
					for (int i = 0; i < a.size(); i++)
						list.add(new TIMGroupDetailInfo(a.getJSONObject(i).getString("groupId"),
								a.getJSONObject(i).getString("groupName")));
					return list;
				});
	}

	/** The logged-in account's settings in the group; an error when it is not a member. */
	public void getSelfInfo(String groupId, TIMValueCallBack<TIMGroupSelfInfo> cb) {
		TIMRelay.request("selfInfo", TIMManager.getInstance().identity().fluentPut("groupId", groupId), cb,
				reply -> new TIMGroupSelfInfo(TIMGroupReceiveMessageOpt.valueOf(reply.getString("recvOpt"))));
	}
}
