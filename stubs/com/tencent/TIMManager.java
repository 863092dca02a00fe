// Stand-in for the Tencent IM SDK: logs in to the backend stand-in's IM relay, polls it for new messages while logged in and hands them to the message listeners; keeps the conversations.
package com.tencent;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {

	/** How often a logged-in account asks the relay for new messages. */
	static final long POLL_MS = 500;

	private static final TIMManager INSTANCE = new TIMManager();

	/** The backend stand-in, http://127.0.0.1:PORT: its /im/ relay and /files/ store. */
	static volatile String server;

	TIMLogLevel logLevel;
	TIMConnListener connListener;
	final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<TIMMessageListener>();
	final Map<String, TIMConversation> conversations = new HashMap<String, TIMConversation>();
	String identifier;
	String sig;
	/** The thread that polls for the current login, null when logged out or disconnected. */
	Thread poller;

	public static TIMManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Stand-in only: where the IM server is, the base URL of the backend stand-in without /api
	 * (http://127.0.0.1:PORT). The start commands and the tests set it.
	 */
	public static void setServer(String url) {
		server = url;
	}

	public void setLogLevel(TIMLogLevel level) {
		logLevel = level;
	}

	public void setConnectionListener(TIMConnListener listener) {
		connListener = listener;
	}

	public void addMessageListener(TIMMessageListener listener) {
		listeners.add(listener);
	}

	public void removeMessageListener(TIMMessageListener listener) {
		listeners.remove(listener);
	}

	/** The stand-in keeps nothing on the device, so it needs nothing from the context. */
	public void init(Context context) {
	}

	/** The relay checks the identity; once it is taken, polling starts and the listeners hear onConnected. */
	public void login(int appId, TIMUser user, String userSig, TIMCallBack cb) {
		JSONObject body = new JSONObject().fluentPut("account", user.identifier).fluentPut("sig", userSig)
				.fluentPut("appId", String.valueOf(appId)).fluentPut("accountType", user.accountType);
		TIMRelay.run(() -> {
			TIMRelay.call("login", body);
			synchronized (this) {
				if (!user.identifier.equals(identifier))
					conversations.clear();
				identifier = user.identifier;
				sig = userSig;
				poller = new Thread(this::poll, "TIM poll");
				poller.setDaemon(true);
				poller.start();
			}
			TIMRelay.post(() -> {
				cb.onSuccess();
				if (connListener != null)
					connListener.onConnected();
			});
		}, cb::onError);
	}

	public synchronized void logout() {
		if (poller != null)
			poller.interrupt();
		poller = null;
		identifier = null;
		sig = null;
		conversations.clear();
	}

	public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
		String key = type + "/" + peer;
		TIMConversation c = conversations.get(key);
		if (c == null)
			conversations.put(key, c = new TIMConversation(type, peer));
		return c;
	}

	/** The login's identity, as every relay call names it. */
	synchronized JSONObject identity() {
		return new JSONObject().fluentPut("account", identifier).fluentPut("sig", sig);
	}

	/** Fetches what is new every POLL_MS; a failed fetch ends the polling and reports a disconnect. */
	void poll() {
		Thread me = Thread.currentThread();
		while (true) {
			JSONObject body;
			try {
				Thread.sleep(POLL_MS);
			} catch (InterruptedException e) {
				return;
			}
			synchronized (this) {
				if (poller != me)
					return;
				body = identity();
			}
			JSONArray msgs;
			try {
				msgs = TIMRelay.call("fetch", body).getJSONArray("msgs");
			} catch (TIMRelay.Failure f) {
				synchronized (this) {
					if (poller != me)
						return;
					poller = null;
				}
				TIMRelay.post(() -> {
					if (connListener != null)
						connListener.onDisconnected(f.code, f.getMessage());
				});
				return;
			}
			if (msgs.isEmpty())
				continue;
			List<TIMMessage> list = new ArrayList<TIMMessage>();
			synchronized (this) {
				if (poller != me)
					return;
				for (int i = 0; i < msgs.size(); i++) {
					JSONObject o = msgs.getJSONObject(i);
					TIMMessage m = new TIMMessage();
					m.sender = o.getString("sender");
					JSONArray elems = o.getJSONArray("elems");
					for (int j = 0; j < elems.size(); j++)
						m.elems.add(TIMRelay.fromJson(elems.getJSONObject(j)));
					getConversation(TIMConversationType.valueOf(o.getString("type")), o.getString("peer")).add(m);
					list.add(m);
				}
			}
			TIMRelay.post(() -> {
				for (TIMMessageListener l : listeners)
					l.onNewMessages(list);
			});
		}
	}
}
