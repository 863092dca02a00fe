/*
 * Stand-in backend: system endpoints (the district catalogue of /common/systemParam, the version
 * check of /appversion/check).
 */
package server;

import static server.BackendServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SystemApi {

	/** City name, as the app's city list writes it, then its districts. */
	static final String[][] DISTRICTS = {
			{ "北京", "东城区", "西城区", "朝阳区", "海淀区", "丰台区", "石景山区" },
			{ "上海", "黄浦区", "徐汇区", "长宁区", "静安区", "浦东新区" },
			{ "广州", "越秀区", "海珠区", "天河区", "白云区", "番禺区" },
			{ "深圳", "罗湖区", "福田区", "南山区", "宝安区", "龙岗区" } };

	static void install(BackendServer s) {
		s.on("/common/systemParam", r -> {
			JSONArray params = new JSONArray();
			for (String[] city : DISTRICTS) {
				for (int i = 1; i < city.length; i++)
					params.add(new JSONObject().fluentPut("paramType", "CITYAREA")
							.fluentPut("paramName", city[i] + "," + city[0]));
			}
			return ok(params);
		});
		// The current version of each app is the highest one its clients have reported.
		Map<String, String> versions = new HashMap<String, String>();
		s.on("/appversion/check", r -> {
			String app = String.valueOf(r.body.getString("appName"));
			String ver = r.body.getString("fullVer");
			if (ver != null && (!versions.containsKey(app) || compare(ver, versions.get(app)) > 0))
				versions.put(app, ver);
			String current = versions.containsKey(app) ? versions.get(app) : "";
			return ok(new JSONObject().fluentPut("currentVer", new JSONObject().fluentPut("fullVer", current)
					.fluentPut("description", "版本 " + current)));
		});
	}

	/** Compares versions like "1.2.10" by their numbers. */
	static int compare(String a, String b) {
		String[] x = a.split("\\D+"), y = b.split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
			long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
			if (p != q)
				return p < q ? -1 : 1;
		}
		return a.compareTo(b);
	}
}
