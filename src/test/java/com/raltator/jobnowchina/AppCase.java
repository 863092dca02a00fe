package com.raltator.jobnowchina;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.model.AccountParam;
import com.raltator.jobnowchina.model.Constant;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import server.BackendServer;

/**
 * Base of the app's tests: the backend stand-in on a free port of 127.0.0.1 for each test class,
 * the app pointed at it, and the helpers a test needs to wait for the app's replies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public abstract class AppCase {

	protected static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = BackendServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointAtServer() {
		Constant.setApiDomain(server.apiUrl());
		TIMManager.setServer(server.host());
	}

	@After
	public void logoutLocally() {
		User.logout();
	}

	/** Runs the main looper, where the app's replies arrive, until the condition holds (10 s at most). */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		fail("timed out waiting for the app");
	}

	/** Waits until the latest toast is the given text. */
	protected static void waitForToast(final String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Posts one API call to the stand-in as the app does and returns the reply envelope. */
	protected static JSONObject post(String path, JSONObject body, String token) throws Exception {
		JSONObject header = new JSONObject();
		JSONObject params = new JSONObject();
		params.put("token", token);
		header.put("parameters", params);
		JSONObject req = new JSONObject();
		req.put("header", header);
		req.put("body", body == null ? new JSONObject() : body);
		HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		try (OutputStream out = c.getOutputStream()) {
			out.write(req.toJSONString().getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(buf);
		}
		return JSON.parseObject(buf.toString("UTF-8"));
	}

	/** Registers an account at the stand-in with the password the app would send for it. */
	protected static void register(String phone, String password, int role) throws Exception {
		String account = new AccountParam(phone).getValue();
		JSONObject body = new JSONObject();
		body.put("mobileNoOrEmail", account);
		post("/registry/sendCheckCode", body, null);
		body.put("checkCode", BackendServer.lastCheckCode(account));
		body.put("password", DisplayUtils.encryptPassword(account, password));
		body.put("role", role);
		post("/registry/register", body, null);
	}

	/** Registers and logs in through the app's own login reply parser, as LoginActivity does. */
	protected static User signIn(String phone, int role) throws Exception {
		register(phone, "secret1", role);
		String account = new AccountParam(phone).getValue();
		JSONObject body = new JSONObject();
		body.put("loginId", account);
		body.put("password", DisplayUtils.encryptPassword(account, "secret1"));
		Resp.LoginResp resp = new Resp.LoginResp();
		resp.parseJson(post("/user/login", body, null).toJSONString());
		User.getUser().account = account;
		User.getUser().save();
		return User.getUser();
	}

	/** The role of this edition's accounts: company in the business app, person in the customer app. */
	protected static int editionRole() {
		return User.isBusinessVersion() ? User.ROLE_COMPANY : User.ROLE_PERSON;
	}
}
