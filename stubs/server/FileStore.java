// Stand-in for the cloud file store, part of the backend stand-in: keeps uploaded files in memory and serves them back by GET at the URL the upload returned; /qcloud/sign hands out its upload signatures.
package server;

import static server.BackendServer.error;
import static server.BackendServer.ok;
import static server.BackendServer.requireUser;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST /files/<bucket>/<path> with the file as the body stores it and answers {"url": ...}; GET of
 * that URL serves it. An upload is signed: its Authorization header is a signature that
 * /qcloud/sign issued for the bucket, or "IM <account> <sig>" for the IM identity of a logged-in
 * account (chat images, bucket "im").
 */
public class FileStore implements HttpHandler {

	static final String APP_ID = "1";
	static final String IM_BUCKET = "im";

	final BackendServer server;
	final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** Signature -> the bucket it may upload to. */
	final Map<String, String> signatures = new ConcurrentHashMap<String, String>();

	FileStore(BackendServer server) {
		this.server = server;
	}

	static void install(BackendServer s) {
		FileStore store = new FileStore(s);
		s.mount("/files/", store);
		s.on("/qcloud/sign", r -> {
			requireUser(r);
			String bucket = r.body.getString("bucket");
			if (bucket == null || bucket.isEmpty() || bucket.equals(IM_BUCKET))
				return error(AccountApi.PARAM_ERROR, "bucket 无效");
			String sign = UUID.randomUUID().toString().replace("-", "");
			store.signatures.put(sign, bucket);
			return ok(new JSONObject().fluentPut("appid", APP_ID).fluentPut("signature", sign).fluentPut("bucket", bucket));
		});
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String[] parts = path.split("/", 4);
		byte[] out;
		int status = 200;
		String type = "application/json; charset=utf-8";
		if ("GET".equals(ex.getRequestMethod())) {
			out = files.get(path);
			if (out == null) {
				status = 404;
				out = new byte[0];
			} else {
				type = contentType(path);
			}
		} else if (parts.length < 4 || parts[3].isEmpty()) {
			status = 400;
			out = "{\"error\":\"no file name\"}".getBytes(StandardCharsets.UTF_8);
		} else if (!signed(parts[2], ex.getRequestHeaders().getFirst("Authorization"))) {
			status = 401;
			out = "{\"error\":\"bad signature\"}".getBytes(StandardCharsets.UTF_8);
		} else {
			files.put(path, ex.getRequestBody().readAllBytes());
			System.out.println("stored " + path);
			out = new JSONObject().fluentPut("url", server.host() + path).toJSONString()
					.getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	boolean signed(String bucket, String auth) {
		if (auth == null)
			return false;
		if (!auth.startsWith("IM "))
			return bucket.equals(signatures.get(auth));
		String[] id = auth.split(" ");
		synchronized (server) {
			Account a = id.length == 3 ? ImRelay.account(server, id[1]) : null;
			return bucket.equals(IM_BUCKET) && a != null && id[2].equals(a.chatSig);
		}
	}

	static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".png"))
			return "image/png";
		if (p.endsWith(".jpg") || p.endsWith(".jpeg"))
			return "image/jpeg";
		if (p.endsWith(".mp4"))
			return "video/mp4";
		return "application/octet-stream";
	}
}
