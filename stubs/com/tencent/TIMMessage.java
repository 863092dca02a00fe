// Stand-in for the Tencent IM SDK: a message, the elements it carries, its sender, conversation and read mark.
package com.tencent;

import java.util.ArrayList;

public class TIMMessage {

	final ArrayList<TIMElem> elems = new ArrayList<TIMElem>();
	TIMConversation conversation;
	String sender = "";
	boolean read;

	public int addElement(TIMElem elem) {
		elems.add(elem);
		return 0;
	}

	public long getElementCount() {
		return elems.size();
	}

	public TIMElem getElement(int i) {
		return elems.get(i);
	}

	public String getSender() {
		return sender;
	}

	public TIMConversation getConversation() {
		return conversation;
	}

	public boolean isRead() {
		return read;
	}

	/** Drops the message from its conversation on this device. */
	public boolean remove() {
		return conversation != null && conversation.remove(this);
	}
}
