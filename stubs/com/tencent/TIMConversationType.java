// Stand-in for the Tencent IM SDK: the kind of a conversation, with a person or a group.
package com.tencent;

public enum TIMConversationType {
	C2C, Group
}
