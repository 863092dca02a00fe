// Stand-in for the Tencent IM SDK: the logged-in account's own settings in a group.
package com.tencent;

public class TIMGroupSelfInfo {

	final TIMGroupReceiveMessageOpt recvOpt;

	TIMGroupSelfInfo(TIMGroupReceiveMessageOpt recvOpt) {
		this.recvOpt = recvOpt;
	}

	public TIMGroupReceiveMessageOpt getRecvOpt() {
		return recvOpt;
	}
}
