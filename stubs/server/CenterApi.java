/*
 * Stand-in backend: the "mine" tab's endpoints (the person and company centre counts, the points
 * page built from the account's completed steps and activity) and the feedback that settings send,
 * kept per running stand-in.
 */
package server;

import static server.BackendServer.error;
import static server.BackendServer.ok;
import static server.BackendServer.requireUser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class CenterApi {

	static final String DONE = "已完成", TODO = "去完成";
	static final Map<BackendServer, List<JSONObject>> FEEDBACK = new WeakHashMap<BackendServer, List<JSONObject>>();

	static void install(BackendServer s) {
		s.on("/person/personCenterInfoQuery", r -> {
			Account a = requireUser(r);
			return ok(center(a).fluentPutAll(Jobs.of(r.server).seekerCounts(a)));
		});
		s.on("/person/enterpriseCenterInfoQuery", r -> {
			Account a = requireUser(r);
			return ok(center(a).fluentPutAll(Jobs.of(r.server).posterCounts(a)));
		});
		s.on("/score/scoreHomePage", r -> score(Jobs.of(r.server), requireUser(r)));
		s.on("/appversion/feedback", r -> {
			String text = r.body.getString("feedback");
			if (text == null || text.isEmpty())
				return error(AccountApi.PARAM_ERROR, "请输入反馈内容");
			Account a = r.user();
			feedback(r.server).add(new JSONObject().fluentPutAll(r.body).fluentPut("contact", r.body.getString("contact"))
					.fluentPut("systemUid", a == null ? 0 : a.uid).fluentPut("createTime", System.currentTimeMillis()));
			return ok(new JSONObject());
		});
	}

	/** The feedback the stand-in has received, oldest first: what the app sent, with systemUid and createTime. */
	public static List<JSONObject> feedback(BackendServer s) {
		synchronized (FEEDBACK) {
			List<JSONObject> list = FEEDBACK.get(s);
			if (list == null)
				FEEDBACK.put(s, list = new ArrayList<JSONObject>());
			return list;
		}
	}

	/** The fields of the centre that both roles share; the counts are added by role. */
	static JSONObject center(Account a) {
		return new JSONObject().fluentPut("systemUid", a.uid).fluentPut("nickName", Jobs.name(a))
				.fluentPut("status", ProfileApi.personInfo(a).getString("authInfo"))
				.fluentPut("resumeComplete", a.resumeProgress * 25 + "%");
	}

	/** The tasks of the points page, with the points of the rules the app shows, and the total they and the account's activity make. */
	static JSONObject score(Jobs data, Account a) {
		boolean person = a.role != Account.ROLE_COMPANY;
		String prefix = person ? "TO_PERSON_" : "TO_ENTERPRISE_";
		JSONArray list = new JSONArray();
		int total = task(list, "新用户注册", prefix + "REGISTER_PAGE", 20, true)
				+ task(list, person ? "完善个人信息" : "完善企业信息",
						prefix + (person ? "PERSONALINFO_PAGE" : "ENTERPRISEINFO_PAGE"), 10, a.isCompleted == 1)
				+ (person ? task(list, "完善个人简历", prefix + "FINISH_RESUME_PAGE", 10, a.resumeProgress >= 4) : 0)
				+ task(list, "实名认证", prefix + "AUTHENTICATE_PAGE", 10, Jobs.verified(a))
				+ task(list, "设置交易密码", prefix + "SETPASSWORD_PAGE", 10, a.transPwd != null)
				+ task(list, "添加银行卡", prefix + "ADD_BANKCARD_PAGE", 10, a.isBankCardBound == 1);
		for (Job j : data.jobs.values())
			total += j.owner == a && j.publishTime > 0 ? 2 : 0;
		if (person)
			total += data.jobCount(a);
		for (JSONObject e : data.evaluations)
			total += e.getLongValue("fromUid") == a.uid ? 1 : 0;
		return ok(new JSONObject().fluentPut("totalScore", total).fluentPut("detailList", list));
	}

	/** Adds one task of the points page; returns its points when it is done. */
	static int task(JSONArray list, String name, String action, int score, boolean done) {
		list.add(new JSONObject().fluentPut("name", name).fluentPut("status", done ? DONE : TODO)
				.fluentPut("redirectAction", action).fluentPut("score", score));
		return done ? score : 0;
	}
}
