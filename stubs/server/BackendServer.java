/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 that speaks
 * the app's API protocol (POST /api/<path>, {"header":{...,"parameters":{"token":...}},"body":{...}}
 * in, {"header","businessStatus","body"} out) and keeps its data in memory for the life of the process.
 * Each area adds its endpoints with on(path, handler) from its install method (AccountApi, ...);
 * other services of the stand-in (the IM relay, the file store) get their own path with mount().
 * Start it alone: java -cp <classes>:<fastjson.jar> server.BackendServer [port]
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

	public static final int DEFAULT_PORT = 8099;
	public static final int SESSION_INVALID = 100001;

	/** An endpoint: computes the reply envelope (ok(...) or error(...)) from the request and the data. */
	public interface Handler {
		JSONObject handle(Request req);
	}

	/** Thrown by a handler to answer with a business error, e.g. by requireUser. */
	public static class Fail extends RuntimeException {
		public final int code;

		public Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** One API call: its path, header, body (never null) and the session token of header.parameters. */
	public static class Request {
		public final BackendServer server;
		public final String path;
		public final JSONObject header;
		public final JSONObject body;
		public final String token;

		Request(BackendServer server, String path, JSONObject header, JSONObject body) {
			this.server = server;
			this.path = path;
			this.header = header;
			this.body = body;
			JSONObject params = header.getJSONObject("parameters");
			this.token = params == null ? null : params.getString("token");
		}

		/** The logged-in account, or null. */
		public Account user() {
			return token == null ? null : server.sessions.get(token);
		}
	}

	// The data, for the life of the process.
	public final Map<Long, Account> users = new LinkedHashMap<Long, Account>();
	public final Map<String, Account> accounts = new HashMap<String, Account>();
	public final Map<String, Account> sessions = new HashMap<String, Account>();
	final Map<String, String> checkCodes = new HashMap<String, String>();
	long nextUid = 10001;

	static final Map<String, String> LAST_CODES = new ConcurrentHashMap<String, String>();
	static final SecureRandom RANDOM = new SecureRandom();

	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final HttpServer http;
	private final ExecutorService executor;

	BackendServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		http.createContext("/api/", this::serve);
		AccountApi.install(this);
		SystemApi.install(this);
		ProfileApi.install(this);
		ImRelay.install(this);
		FileStore.install(this);
		ResumeApi.install(this);
		JobApi.install(this);
		JobManageApi.install(this);
		WalletApi.install(this);
		WorkApi.install(this);
		SocialApi.install(this);
		CenterApi.install(this);
	}

	/** Starts the stand-in on 127.0.0.1:port (0 = any free port) in this process. */
	public static BackendServer start(int port) throws IOException {
		BackendServer s = new BackendServer(port);
		s.http.start();
		return s;
	}

	public static void main(String[] args) throws IOException {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println(s.apiUrl());
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** http://127.0.0.1:PORT, the host of the API and of what mount() serves. */
	public String host() {
		return "http://127.0.0.1:" + port();
	}

	/** The value for Constant.setApiDomain. */
	public String apiUrl() {
		return host() + "/api";
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** Adds an API endpoint, path as the app posts it ("/user/login"). */
	public void on(String path, Handler handler) {
		handlers.put(path, handler);
	}

	/** Hook for the stand-in's services outside the API protocol (the IM relay, the file store). */
	public void mount(String path, HttpHandler handler) {
		http.createContext(path, handler);
	}

	public static JSONObject ok(Object body) {
		return envelope(1, 0, "", body);
	}

	public static JSONObject error(int code, String msg) {
		return envelope(0, code, msg, null);
	}

	static JSONObject envelope(int status, int code, String msg, Object body) {
		JSONObject reply = new JSONObject();
		reply.put("header", new JSONObject().fluentPut("status", 1).fluentPut("errorMsg", ""));
		reply.put("businessStatus", new JSONObject().fluentPut("status", status)
				.fluentPut("errorCode", code).fluentPut("errorMsg", msg));
		reply.put("body", body);
		return reply;
	}

	/** The account of the request's token; error 100001 when the token is missing or unknown. */
	public static Account requireUser(Request req) {
		Account a = req.user();
		if (a == null)
			throw new Fail(SESSION_INVALID, "登录已失效，请重新登录");
		return a;
	}

	/** One page of a list: {"data":[...],"page":{"lastPage","totalRow","totalPage"}}; pageStart is 1-based. */
	public static JSONObject page(List<?> all, Request req) {
		int size = req.body.getIntValue("pageSize") > 0 ? req.body.getIntValue("pageSize") : 15;
		int start = Math.max(1, req.body.getIntValue("pageStart"));
		int from = Math.min(all.size(), (start - 1) * size);
		int to = Math.min(all.size(), from + size);
		int pages = (all.size() + size - 1) / size;
		JSONObject page = new JSONObject().fluentPut("lastPage", start >= pages)
				.fluentPut("totalRow", all.size()).fluentPut("totalPage", pages);
		return new JSONObject().fluentPut("data", new ArrayList<Object>(all.subList(from, to)))
				.fluentPut("page", page);
	}

	/** Makes a new 6-digit code for the account, keeps it and logs it (no SMS here). */
	public String issueCheckCode(String account) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		checkCodes.put(account, code);
		LAST_CODES.put(account, code);
		System.out.println("check code for " + account + ": " + code);
		return code;
	}

	/** True when code is the one last issued for the account; consume drops it after a match. */
	public boolean checkCode(String account, String code, boolean consume) {
		boolean match = code != null && code.equals(checkCodes.get(account));
		if (match && consume)
			checkCodes.remove(account);
		return match;
	}

	/** The last code any running stand-in issued for the account, as its log shows it (for tests). */
	public static String lastCheckCode(String account) {
		return LAST_CODES.get(account);
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/api".length());
		JSONObject reply;
		try {
			String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			// The app sends the JSON document as the raw body; a "json" form field is taken too.
			if (!text.startsWith("{")) {
				for (String field : text.split("&")) {
					if (field.startsWith("json="))
						text = URLDecoder.decode(field.substring(5), "UTF-8");
				}
			}
			JSONObject doc = JSON.parseObject(text);
			JSONObject header = doc == null ? null : doc.getJSONObject("header");
			JSONObject body = doc == null ? null : doc.getJSONObject("body");
			Request req = new Request(this, path, header == null ? new JSONObject() : header,
					body == null ? new JSONObject() : body);
			Handler h = handlers.get(path);
			if (h == null) {
				reply = new JSONObject().fluentPut("header", new JSONObject().fluentPut("status", 0)
						.fluentPut("errorMsg", "no such endpoint: " + path));
			} else {
				synchronized (this) {
					reply = h.handle(req);
				}
			}
		} catch (Fail f) {
			reply = error(f.code, f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			reply = new JSONObject().fluentPut("header", new JSONObject().fluentPut("status", 0)
					.fluentPut("errorMsg", String.valueOf(e)));
		}
		JSONObject bs = reply.getJSONObject("businessStatus");
		System.out.println("POST /api" + path + " -> " + (bs == null ? "failed"
				: bs.getIntValue("status") == 1 ? "ok" : "error " + bs.getIntValue("errorCode")));
		byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}
}
