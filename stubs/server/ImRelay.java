// Stand-in for the IM server, part of the backend stand-in: relays chat messages between accounts for the TIM stand-in (POST /im/<op>, JSON in and out).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Each call names the IM identity that /user/login handed out (account = Account.chatAccount(),
 * sig = Account.chatSig). send stores a message for a person (C2C) or a group; fetch hands an
 * account what was stored for it since its last fetch, so messages sent while it was away arrive
 * at its next login. A group's members are those that /chat/* joins to it and those that speak in
 * it; its name is the one /chat/* gives it.
 */
public class ImRelay implements HttpHandler {

	static final int AUTH_ERROR = 1001;
	static final int PARAM_ERROR = 1002;
	static final String NOTIFY = "ReceiveAndNotify";
	static final String NOT_NOTIFY = "ReceiveNotNotify";

	static final Map<BackendServer, ImRelay> RELAYS = new WeakHashMap<BackendServer, ImRelay>();

	/** A group conversation: its name, its members and those of them that muted it. */
	static class Group {
		String name = "";
		final Set<String> members = new LinkedHashSet<String>();
		final Set<String> muted = new LinkedHashSet<String>();
	}

	final BackendServer server;
	/** Every message, in the order sent: {seq, time, sender, type ("C2C"/"Group"), to, elems}. */
	final List<JSONObject> messages = new ArrayList<JSONObject>();
	/** The seq of the last message each account has fetched. */
	final Map<String, Long> fetched = new HashMap<String, Long>();
	final Map<String, Group> groups = new HashMap<String, Group>();
	long seq;

	ImRelay(BackendServer server) {
		this.server = server;
	}

	static void install(BackendServer s) {
		ImRelay relay = new ImRelay(s);
		synchronized (RELAYS) {
			RELAYS.put(s, relay);
		}
		s.mount("/im/", relay);
	}

	/** The relay of a running backend stand-in, for the /chat/* endpoints. */
	public static ImRelay of(BackendServer s) {
		synchronized (RELAYS) {
			return RELAYS.get(s);
		}
	}

	/** Makes the account a member of the group, and names the group when name is not empty. */
	public void join(String groupId, String name, String account) {
		synchronized (server) {
			Group g = group(groupId);
			if (name != null && !name.isEmpty())
				g.name = name;
			g.members.add(account);
		}
	}

	/** Sets the account's receive option of the group (do not disturb: no notification). */
	public void mute(String groupId, String account, boolean mute) {
		synchronized (server) {
			if (mute)
				group(groupId).muted.add(account);
			else
				group(groupId).muted.remove(account);
		}
	}

	/** Stores a message from sender for a person ("C2C") or a group ("Group"); returns it. */
	public JSONObject send(String sender, String type, String to, JSONArray elems) {
		synchronized (server) {
			if ("Group".equals(type))
				group(to).members.add(sender);
			JSONObject msg = new JSONObject().fluentPut("seq", ++seq).fluentPut("time", System.currentTimeMillis())
					.fluentPut("sender", sender).fluentPut("type", type).fluentPut("to", to).fluentPut("elems", elems);
			messages.add(msg);
			System.out.println("IM " + type + " " + sender + " -> " + to);
			return msg;
		}
	}

	/** What was stored for the account since its last fetch; peer is the conversation it belongs to. */
	public JSONArray fetch(String account) {
		synchronized (server) {
			long since = fetched.containsKey(account) ? fetched.get(account) : 0;
			JSONArray out = new JSONArray();
			for (JSONObject m : messages) {
				if (m.getLongValue("seq") <= since)
					continue;
				String to = m.getString("to");
				boolean c2c = "C2C".equals(m.getString("type"));
				if (c2c ? to.equals(account)
						: groups.get(to).members.contains(account) && !account.equals(m.getString("sender")))
					out.add(new JSONObject().fluentPutAll(m).fluentPut("peer", c2c ? m.getString("sender") : to));
			}
			fetched.put(account, seq);
			return out;
		}
	}

	Group group(String groupId) {
		Group g = groups.get(groupId);
		if (g == null)
			groups.put(groupId, g = new Group());
		return g;
	}

	/** The account whose IM identity this is, or null. */
	static Account account(BackendServer s, String chatAccount) {
		for (Account a : s.users.values()) {
			if (a.chatAccount().equals(chatAccount))
				return a;
		}
		return null;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String op = ex.getRequestURI().getPath().substring("/im/".length());
		JSONObject reply;
		try {
			JSONObject req = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			reply = call(op, req == null ? new JSONObject() : req);
		} catch (Exception e) {
			reply = result(PARAM_ERROR, String.valueOf(e));
		}
		byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	JSONObject call(String op, JSONObject req) {
		String me = req.getString("account");
		synchronized (server) {
			Account a = me == null ? null : account(server, me);
			if (a == null || a.chatSig == null || !a.chatSig.equals(req.getString("sig")))
				return result(AUTH_ERROR, "IM 身份无效，请重新登录");
			switch (op) {
			case "login":
				if (!AccountApi.CHAT_APP_ID.equals(req.getString("appId")))
					return result(AUTH_ERROR, "appId 不符");
				return result(0, "");
			case "send": {
				String type = req.getString("type"), to = req.getString("peer");
				JSONArray elems = req.getJSONArray("elems");
				if (!("C2C".equals(type) || "Group".equals(type)) || to == null || to.isEmpty() || elems == null
						|| elems.isEmpty())
					return result(PARAM_ERROR, "消息不完整");
				JSONObject m = send(me, type, to, elems);
				return result(0, "").fluentPut("seq", m.get("seq")).fluentPut("time", m.get("time"));
			}
			case "fetch":
				return result(0, "").fluentPut("msgs", fetch(me));
			case "profiles": {
				JSONArray list = new JSONArray();
				for (Object id : req.getJSONArray("ids")) {
					Account p = account(server, String.valueOf(id));
					if (p != null)
						list.add(new JSONObject().fluentPut("identifier", id)
								.fluentPut("nickName", p.nickName == null || p.nickName.isEmpty() ? p.name : p.nickName));
				}
				return result(0, "").fluentPut("profiles", list);
			}
			case "groups": {
				JSONArray list = new JSONArray();
				for (Object id : req.getJSONArray("ids")) {
					Group g = groups.get(String.valueOf(id));
					if (g != null)
						list.add(new JSONObject().fluentPut("groupId", id).fluentPut("groupName", g.name));
				}
				return result(0, "").fluentPut("groups", list);
			}
			case "selfInfo": {
				Group g = groups.get(req.getString("groupId"));
				if (g == null || !g.members.contains(me))
					return result(PARAM_ERROR, "不是该群成员");
				return result(0, "").fluentPut("recvOpt", g.muted.contains(me) ? NOT_NOTIFY : NOTIFY);
			}
			default:
				return result(PARAM_ERROR, "no such call: " + op);
			}
		}
	}

	static JSONObject result(int code, String desc) {
		return new JSONObject().fluentPut("code", code).fluentPut("desc", desc);
	}
}
