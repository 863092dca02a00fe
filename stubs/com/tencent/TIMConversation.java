// Stand-in for the Tencent IM SDK: a conversation with a person or a group; sends through the IM relay and keeps this login's messages with their read marks.
package com.tencent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {

	final TIMConversationType type;
	final String peer;
	/** The messages sent and received since login, oldest first. */
	final List<TIMMessage> messages = new ArrayList<TIMMessage>();

	TIMConversation(TIMConversationType type, String peer) {
		this.type = type;
		this.peer = peer;
	}

	public String getPeer() {
		return peer;
	}

	public TIMConversationType getType() {
		return type;
	}

	public synchronized long getUnreadMessageNum() {
		long n = 0;
		for (TIMMessage m : messages) {
			if (!m.read)
				n++;
		}
		return n;
	}

	public synchronized void setReadMessage() {
		for (TIMMessage m : messages)
			m.read = true;
	}

	/** Marks the message and those before it as read. */
	public synchronized void setReadMessage(TIMMessage msg) {
		for (int i = messages.indexOf(msg); i >= 0; i--)
			messages.get(i).read = true;
	}

	synchronized void add(TIMMessage msg) {
		msg.conversation = this;
		messages.add(msg);
	}

	synchronized boolean remove(TIMMessage msg) {
		return messages.remove(msg);
	}

	/** Uploads the message's images to the file store, then hands the message to the relay. */
	public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
		TIMManager manager = TIMManager.getInstance();
		JSONObject body = manager.identity().fluentPut("type", type.name()).fluentPut("peer", peer);
		msg.sender = body.getString("account");
		msg.read = true;
		add(msg);
		TIMRelay.run(() -> {
			JSONArray elems = new JSONArray();
			for (TIMElem e : msg.elems) {
				if (e instanceof TIMImageElem && ((TIMImageElem) e).images.isEmpty())
					((TIMImageElem) e).images.add(new TIMImage(TIMRelay.upload(((TIMImageElem) e).path,
							body.getString("account"), body.getString("sig"))));
				elems.add(TIMRelay.toJson(e));
			}
			TIMRelay.call("send", body.fluentPut("elems", elems));
			TIMRelay.post(() -> cb.onSuccess(msg));
		}, cb::onError);
	}
}
