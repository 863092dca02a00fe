/*
 * Stand-in backend: the profile and identity endpoints (person and company info, person and
 * company verification with its history, setting the transaction password). A verification stays
 * submitted until review() decides it, as the back office would.
 */
package server;

import static server.BackendServer.error;
import static server.BackendServer.ok;
import static server.BackendServer.requireUser;

import com.alibaba.fastjson.JSONObject;

public class ProfileApi {

	static void install(BackendServer s) {
		s.on("/person/info/get", r -> {
			Account me = requireUser(r);
			Account a = r.server.users.get(r.body.getLongValue("systemUid"));
			return ok(personInfo(a == null ? me : a));
		});
		s.on("/person/info/modify", r -> {
			Account a = requireUser(r);
			a.avatar = text(r, "avatar");
			a.nickName = text(r, "nickName");
			a.name = text(r, "name");
			a.gender = text(r, "gender");
			a.birthday = r.body.getLongValue("birthday");
			a.evaluation = text(r, "evaluation");
			a.introduction = text(r, "introduction");
			a.images = text(r, "images");
			a.isCompleted = 1;
			return ok(personInfo(a));
		});
		s.on("/enterprise/info/get", r -> ok(companyInfo(requireUser(r))));
		s.on("/enterprise/info/modify", r -> {
			Account a = requireUser(r);
			a.avatar = text(r, "logo");
			a.name = text(r, "name");
			a.companyAddress = text(r, "address");
			a.introduction = text(r, "introduction");
			a.phone = text(r, "phone");
			a.busunessScope = text(r, "busunessScope");
			a.images = text(r, "images");
			a.isCompleted = 1;
			return ok(companyInfo(a));
		});
		s.on("/person/authentication/modify", r -> submit(r, "name", "idNumber"));
		s.on("/enterprise/authentication/modify", r -> submit(r, "enterpriseCorporation", "enterpriseIDNumber"));
		s.on("/person/authentication/get", r -> {
			Account a = requireUser(r);
			JSONObject v = a.verification == null ? new JSONObject() : a.verification;
			return ok(new JSONObject().fluentPut("status", a.authStatus).fluentPut("updateTime", updateTime(a))
					.fluentPut("name", v.getString("name")).fluentPut("idNumber", v.getString("idNumber")));
		});
		s.on("/enterprise/authentication/get", r -> {
			Account a = requireUser(r);
			JSONObject v = a.verification == null ? new JSONObject() : a.verification;
			return ok(new JSONObject().fluentPut("status", a.authStatus).fluentPut("updateTime", updateTime(a))
					.fluentPut("name", v.getString("name")).fluentPut("enterpriseNumber", v.getString("enterpriseNumber"))
					.fluentPut("enterpriseCorporation", v.getString("enterpriseCorporation"))
					.fluentPut("corporationIdnumber", v.getString("enterpriseIDNumber")));
		});
		s.on("/person/authentication/log", r -> ok(requireUser(r).verificationLog));
		s.on("/enterprise/authentication/log", r -> ok(requireUser(r).verificationLog));
		s.on("/wallet/setTransPWD", r -> {
			Account a = requireUser(r);
			String transPwd = r.body.getString("transPwd");
			if (a.password == null || !a.password.equals(r.body.getString("loginPwd")))
				return error(AccountApi.PASSWORD_ERROR, "登录密码错误");
			if (transPwd == null || transPwd.isEmpty())
				return error(AccountApi.PARAM_ERROR, "请输入交易密码");
			a.transPwd = transPwd;
			return ok(new JSONObject());
		});
	}

	/** The back office's decision on the account's submitted verification. */
	public static void review(BackendServer s, Account a, boolean passed, String reason) {
		synchronized (s) {
			a.authStatus = passed ? "PASSED" : "NOTPASS";
			if (passed)
				a.authedName = a.idName;
			log(a, passed ? "SUCCESS" : "FAILD", reason);
		}
	}

	/** Keeps what the app sent as the account's verification, now waiting for review. */
	static JSONObject submit(BackendServer.Request r, String nameKey, String idKey) {
		Account a = requireUser(r);
		a.verification = new JSONObject().fluentPutAll(r.body);
		a.idName = r.body.getString(nameKey);
		a.idNumber = r.body.getString(idKey);
		a.authStatus = "CREATED";
		log(a, "CREATED", "");
		return ok(new JSONObject());
	}

	static void log(Account a, String status, String reason) {
		JSONObject v = a.verification == null ? new JSONObject() : a.verification;
		a.verificationLog.add(new JSONObject().fluentPut("id", a.verificationLog.size() + 1)
				.fluentPut("status", status).fluentPut("updateTime", System.currentTimeMillis())
				.fluentPut("reason", reason == null ? "" : reason).fluentPut("name", v.getString("name"))
				.fluentPut("code", v.containsKey("idNumber") ? v.getString("idNumber") : v.getString("enterpriseNumber")));
	}

	static long updateTime(Account a) {
		return a.verificationLog.isEmpty() ? 0 : a.verificationLog.getJSONObject(a.verificationLog.size() - 1)
				.getLongValue("updateTime");
	}

	static JSONObject personInfo(Account a) {
		// The app compares authInfo with these texts: verified, in review, anything else unverified.
		String authInfo = "PASSED".equals(a.authStatus) ? "\u5df2\u8ba4\u8bc1"
				: "CREATED".equals(a.authStatus) ? "\u8ba4\u8bc1\u4e2d" : "\u672a\u8ba4\u8bc1";
		JSONObject info = new JSONObject().fluentPut("systemUid", a.uid).fluentPut("avatar", a.avatar)
				.fluentPut("name", a.name).fluentPut("nickName", a.nickName).fluentPut("gender", a.gender)
				.fluentPut("authInfo", authInfo).fluentPut("introduction", a.introduction)
				.fluentPut("evaluation", a.evaluation).fluentPut("images", a.images);
		if (a.birthday != 0)
			info.put("birthday", a.birthday);
		return info;
	}

	static JSONObject companyInfo(Account a) {
		return new JSONObject().fluentPut("systemUid", a.uid).fluentPut("logo", a.avatar).fluentPut("name", a.name)
				.fluentPut("address", a.companyAddress).fluentPut("introduction", a.introduction)
				.fluentPut("phone", a.phone).fluentPut("busunessScope", a.busunessScope).fluentPut("images", a.images);
	}

	static String text(BackendServer.Request r, String key) {
		String value = r.body.getString(key);
		return value == null ? "" : value;
	}
}
