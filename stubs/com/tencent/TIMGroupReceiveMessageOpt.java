// Stand-in for the Tencent IM SDK: a member's receive option of a group (with or without notification).
package com.tencent;

public enum TIMGroupReceiveMessageOpt {
	ReceiveAndNotify, ReceiveNotNotify
}
