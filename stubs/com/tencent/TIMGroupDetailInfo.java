// Stand-in for the Tencent IM SDK: a group's id and name as the IM relay knows them.
package com.tencent;

public class TIMGroupDetailInfo {

	final String groupId;
	final String groupName;

	TIMGroupDetailInfo(String groupId, String groupName) {
		this.groupId = groupId;
		this.groupName = groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}
}
