/*
 * Stand-in backend: the account endpoints (check codes, register, log in and out, user info,
 * passwords, identity check, preferences). Check codes go to the log instead of an SMS.
 */
package server;

import static server.BackendServer.error;
import static server.BackendServer.ok;
import static server.BackendServer.requireUser;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

public class AccountApi {

	static final String[] PREFS = { "pushSystemMsg", "pushGroupChatMsg", "accessResumeEnterprise",
			"accessResumeFriend", "accessResumeAnonymous", "accessJobEnterprise", "accessJobFriend",
			"accessJobAnonymous" };
	static final int RESEND_INTERVAL = 60;
	static final String CHAT_APP_ID = "1";
	static final String CHAT_ACCOUNT_TYPE = "1";

	static final int PARAM_ERROR = 100000;
	static final int PASSWORD_ERROR = 100002;
	static final int CODE_ERROR = 100003;
	static final int IDENTITY_ERROR = 100004;
	static final int ACCOUNT_EXISTS = 100005;
	static final int NOT_REGISTERED = 100006;

	static void install(BackendServer s) {
		s.on("/registry/sendCheckCode", r -> {
			String account = account(r);
			if (r.server.accounts.containsKey(account))
				return error(ACCOUNT_EXISTS, "该账号已注册，请直接登录");
			return sendCode(r, account);
		});
		s.on("/registry/validateCheckCode", r -> validate(r, account(r), false));
		s.on("/registry/register", AccountApi::register);
		s.on("/user/login", AccountApi::login);
		s.on("/user/info", r -> ok(loginBody(requireUser(r))));
		s.on("/user/logout", r -> {
			Account a = requireUser(r);
			r.server.sessions.remove(a.token);
			a.token = null;
			a.chatSig = null;
			a.online = false;
			return ok(new JSONObject());
		});
		s.on("/user/modifyPwd", AccountApi::modifyPwd);
		s.on("/user/forgetPwd/sendCheckCode", r -> sendCode(r, registered(r).account));
		s.on("/user/forgetPwd/validateCheckCode", r -> validate(r, registered(r).account, false));
		s.on("/user/forgetPwd/resetPwd", r -> {
			Account a = registered(r);
			String password = r.body.getString("password");
			if (password == null || password.isEmpty())
				return error(PARAM_ERROR, "请输入新密码");
			JSONObject reply = validate(r, a.account, true);
			if (reply.getJSONObject("businessStatus").getIntValue("status") == 1)
				a.password = password;
			return reply;
		});
		// The transaction password belongs to the logged-in account, whatever mobileNoOrEmail says.
		s.on("/user/forgetPwd/transaction/sendCheckCode", r -> sendCode(r, requireUser(r).account));
		s.on("/user/forgetPwd/transaction/validateCheckCode",
				r -> validate(r, requireUser(r).account, false));
		s.on("/user/forgetPwd/transaction/resetPwd", r -> {
			Account a = requireUser(r);
			String password = r.body.getString("password");
			if (password == null || password.isEmpty())
				return error(PARAM_ERROR, "请输入新密码");
			JSONObject reply = validate(r, a.account, true);
			if (reply.getJSONObject("businessStatus").getIntValue("status") == 1)
				a.transPwd = password;
			return reply;
		});
		s.on("/user/checkIDNumber", r -> {
			Account a = requireUser(r);
			if (a.idName == null || a.idNumber == null)
				return error(IDENTITY_ERROR, "您还没有实名认证");
			if (!a.idName.equals(r.body.getString("authName"))
					|| !a.idNumber.equalsIgnoreCase(r.body.getString("idNumber")))
				return error(IDENTITY_ERROR, "姓名与身份证号不符");
			return ok(new JSONObject());
		});
		s.on("/user/getUserPreference", r -> ok(preferences(requireUser(r))));
		s.on("/user/modifyUserPreference", r -> {
			Account a = requireUser(r);
			// The app's SysSetting sends two older names for the resume flags.
			rename(r.body, "accessResumeEmterprise", "accessResumeEnterprise");
			rename(r.body, "accessResumePersonal", "accessResumeFriend");
			for (String key : PREFS) {
				if (r.body.containsKey(key))
					a.prefs.put(key, r.body.getIntValue(key) == 1 ? 1 : 0);
			}
			return ok(preferences(a));
		});
	}

	static String account(BackendServer.Request r) {
		String account = r.body.getString("mobileNoOrEmail");
		if (account == null || account.isEmpty())
			throw new BackendServer.Fail(PARAM_ERROR, "请输入手机号码或邮箱");
		return account;
	}

	static Account registered(BackendServer.Request r) {
		Account a = r.server.accounts.get(account(r));
		if (a == null)
			throw new BackendServer.Fail(NOT_REGISTERED, "该账号未注册");
		return a;
	}

	static JSONObject sendCode(BackendServer.Request r, String account) {
		r.server.issueCheckCode(account);
		return ok(new JSONObject().fluentPut("resendInterval", RESEND_INTERVAL));
	}

	static JSONObject validate(BackendServer.Request r, String account, boolean consume) {
		if (!r.server.checkCode(account, r.body.getString("checkCode"), consume))
			return error(CODE_ERROR, "验证码错误");
		return ok(new JSONObject());
	}

	static JSONObject register(BackendServer.Request r) {
		String account = account(r);
		String password = r.body.getString("password");
		int role = r.body.getIntValue("role");
		if (r.server.accounts.containsKey(account))
			return error(ACCOUNT_EXISTS, "该账号已注册，请直接登录");
		if (password == null || password.isEmpty())
			return error(PARAM_ERROR, "请输入密码");
		if (role != Account.ROLE_PERSON && role != Account.ROLE_COMPANY)
			return error(PARAM_ERROR, "请选择个人或企业");
		if (!r.server.checkCode(account, r.body.getString("checkCode"), true))
			return error(CODE_ERROR, "验证码错误");
		Account a = new Account(r.server.nextUid++, account, password, role);
		r.server.users.put(a.uid, a);
		r.server.accounts.put(account, a);
		return ok(loginBody(startSession(r.server, a)));
	}

	static JSONObject login(BackendServer.Request r) {
		Account a = r.server.accounts.get(r.body.getString("loginId"));
		if (a == null)
			return error(NOT_REGISTERED, "该账号未注册");
		if (a.password == null || !a.password.equals(r.body.getString("password")))
			return error(PASSWORD_ERROR, "账号或密码错误");
		a.latitude = r.body.getDoubleValue("latitude");
		a.longitude = r.body.getDoubleValue("longitude");
		a.address = r.body.getString("address") == null ? "" : r.body.getString("address");
		return ok(loginBody(startSession(r.server, a)));
	}

	static JSONObject modifyPwd(BackendServer.Request r) {
		Account a = requireUser(r);
		boolean trans = r.body.getIntValue("pwdType") == 2;
		String old = trans ? a.transPwd : a.password;
		String newPwd = r.body.getString("newPwd");
		if (old == null)
			return error(PASSWORD_ERROR, "您还没有设置交易密码");
		if (!old.equals(r.body.getString("oldPwd")))
			return error(PASSWORD_ERROR, "原密码错误");
		if (newPwd == null || newPwd.isEmpty())
			return error(PARAM_ERROR, "请输入新密码");
		if (trans)
			a.transPwd = newPwd;
		else
			a.password = newPwd;
		return ok(new JSONObject());
	}

	/** A new session replaces the account's previous one. */
	static Account startSession(BackendServer s, Account a) {
		if (a.token != null)
			s.sessions.remove(a.token);
		a.token = UUID.randomUUID().toString().replace("-", "");
		a.chatSig = UUID.randomUUID().toString().replace("-", "");
		a.online = true;
		s.sessions.put(a.token, a);
		return a;
	}

	static JSONObject preferences(Account a) {
		return new JSONObject().fluentPutAll(a.prefs).fluentPut("currentRole", a.role);
	}

	/** The body of /user/login, /registry/register and /user/info, as Resp.LoginResp reads it. */
	static JSONObject loginBody(Account a) {
		JSONObject user = new JSONObject().fluentPut("systemUid", a.uid).fluentPut("mobileNoOrEmail", a.account)
				.fluentPut("currentRole", a.role);
		if (a.birthday > 0)
			user.put("birthday", a.birthday);
		// Both role objects go out, so either edition of the app finds its own.
		JSONObject common = new JSONObject().fluentPut("systemUid", a.uid)
				.fluentPut("authenticationStatus", a.authStatus).fluentPut("isBankCardBound", a.isBankCardBound)
				.fluentPut("isCompleted", a.isCompleted).fluentPut("name", a.name).fluentPut("gender", a.gender)
				.fluentPut("online", a.online);
		JSONObject person = new JSONObject().fluentPutAll(common).fluentPut("resumeProgress", a.resumeProgress)
				.fluentPut("nickName", a.nickName).fluentPut("avatar", a.avatar).fluentPut("authedName", a.authedName);
		JSONObject enterprise = new JSONObject().fluentPutAll(common).fluentPut("logo", a.avatar);
		return new JSONObject().fluentPut("token", new JSONObject().fluentPut("token", a.token))
				.fluentPut("userPre", preferences(a)).fluentPut("user", user)
				.fluentPut("person", person).fluentPut("enterprise", enterprise)
				.fluentPut("isSetTransPWD", a.transPwd == null ? 0 : 1)
				.fluentPut("chatUserAccount", a.chatAccount()).fluentPut("chatUserSig", a.chatSig)
				.fluentPut("chatAppId", CHAT_APP_ID).fluentPut("chatAccountType", CHAT_ACCOUNT_TYPE);
	}

	static void rename(JSONObject body, String from, String to) {
		if (body.containsKey(from) && !body.containsKey(to))
			body.put(to, body.get(from));
	}
}
