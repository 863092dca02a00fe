package com.raltator.jobnowchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.raltator.jobnowchina.http.RequestManager;
import com.raltator.jobnowchina.imkit.IMConnectionListener;
import com.raltator.jobnowchina.imkit.IMManager;
import com.raltator.jobnowchina.imkit.IMService;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.AccountParam;
import com.raltator.jobnowchina.model.Constant;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.HomeActivity;
import com.raltator.jobnowchina.ui.activity.common.InputForResultActivity;
import com.raltator.jobnowchina.ui.activity.jobin.JobInActivity;
import com.raltator.jobnowchina.ui.activity.postjob.MyPostJobListActivity;
import com.raltator.jobnowchina.ui.fragment.BindBasicFragment;
import com.raltator.jobnowchina.ui.fragment.JobTabFragment;
import com.raltator.jobnowchina.ui.fragment.PayFragment;
import com.raltator.jobnowchina.ui.widget.HUD;
import com.raltator.jobnowchina.upload.CloudManager;
import com.raltator.jobnowchina.upload.UploadManager2;
import com.raltator.jobnowchina.util.ActivityStack;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import server.Account;
import server.BackendServer;

/**
 * Base of the app's tests: the backend stand-in on a free port of 127.0.0.1 for each test class,
 * the app pointed at it, and the helpers a test needs to wait for the app's replies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, shadows = {StartApp.RealTabHost.class, StartApp.RealTabSpec.class})
public abstract class AppCase {

	protected static BackendServer server;
	/** The chat service of the logged-in user once startChat ran. */
	protected static IMService chatService;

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

	/**
	 * Leaves the app as a new process finds it: no screen open, no request of this test in flight, and no
	 * static user, screen, fragment or tab that this test's screens left behind.
	 */
	@After
	public void endProcess() throws Exception {
		ActivityStack stack = ActivityStack.getInstance();
		for (Activity a; (a = stack.getTopActivity()) != null;)
			stack.removeActivity(a);
		RequestManager.getInstance().getRequestQueue().cancelAll((RequestQueue.RequestFilter) r -> true);
		// A request cancelled in flight ends on the main looper, which the next test no longer runs; till then Volley
		// holds back each later request for its URL. The next test gets a new queue.
		RequestManager.getInstance().getRequestQueue().stop();
		for (String queued : new String[] { "requestQueue", "imageLoader", "amapLoader" }) {
			Field f = RequestManager.class.getDeclaredField(queued);
			f.setAccessible(true);
			f.set(RequestManager.getInstance(), null);
		}
		JobInActivity.JobInFragment.type = JobInActivity.TYPE_ALL;
		MyPostJobListActivity.MyPostJobListFragment.type = MyPostJobListActivity.TYPE_ALL;
		JobTabFragment.showJobInFragment = false;
		Object[] statics = { User.class, "s_user", HomeActivity.class, "instance", JobInActivity.JobInFragment.class, "s_instance",
				MyPostJobListActivity.MyPostJobListFragment.class, "s_instance", PayFragment.class, "fragment",
				BindBasicFragment.class, "fragment", HUD.class, "mHUD", CloudManager.class, "instance", UploadManager2.class, "instance" };
		for (int i = 0; i < statics.length; i += 2) {
			Field f = ((Class<?>) statics[i]).getDeclaredField((String) statics[i + 1]);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** Ends the chat login of startChat, so no poll or listener outlives the test. */
	@After
	public void leaveChat() {
		if (chatService != null)
			IMManager.getInstance().removeMessageListener2(chatService);
		chatService = null;
		IMManager.getInstance().logout2();
		// A chat screen left open by a test would keep its peer from raising notifications.
		IMService.setCurrentOpenAccount("");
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

	/**
	 * Drags the view's content by dy pixels as a finger would (down in its middle, move, hold still,
	 * up), then runs the main looper for a second so that the view comes to rest.
	 */
	protected static void drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 520, MotionEvent.ACTION_UP, x, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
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

	/** The texts of the shown text views under v (list rows, dialogs), in order, one per line. */
	protected static String textsOf(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText() + "\n";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			sb.append(textsOf(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** Registers and logs in an account at the stand-in only (the app stays logged out); returns its session token. */
	protected static String login(String phone, int role) throws Exception {
		register(phone, "secret1", role);
		String account = new AccountParam(phone).getValue();
		JSONObject body = new JSONObject();
		body.put("loginId", account);
		body.put("password", DisplayUtils.encryptPassword(account, "secret1"));
		return post("/user/login", body, null).getJSONObject("body").getJSONObject("token").getString("token");
	}

	/** Posts a quick job as its poster would, with no deposit, and publishes it; form holds what differs from a 餐饮 job at 市民中心, 深圳. */
	protected static long publishJob(String token, JSONObject form) throws Exception {
		JSONObject place = new JSONObject().fluentPut("address", "市民中心").fluentPut("addressLat", 22.5431)
				.fluentPut("addressLon", 114.0579).fluentPut("cityCode", "0755").fluentPut("areaName", "福田区");
		JSONObject body = new JSONObject().fluentPut("title", "服务员").fluentPut("typeName", "餐饮").fluentPut("type", 10007)
				.fluentPut("workType", "服务员").fluentPut("content", "午市帮忙").fluentPut("salary", 100).fluentPut("number", 2)
				.fluentPut("addressList", new JSONArray().fluentAdd(place)).fluentPutAll(form);
		long id = post("/job/quickJob/create", body, token).getJSONObject("body").getLongValue("id");
		post("/job/noDepositProcess", new JSONObject().fluentPut("jobId", id), token);
		post("/job/activate", new JSONObject().fluentPut("jobId", id), token);
		return id;
	}

	/** Waits until from starts its next screen, checks that it is the given one and builds it with that intent. */
	protected static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
		final Intent[] started = new Intent[1];
		// Screens started before stay listed (open only peeks, a start for a result stays too): wait until this one is the newest.
		try {
			waitUntil(() -> (started[0] = shadowOf(from).peekNextStartedActivity()) != null
					&& screen.getName().equals(started[0].getComponent().getClassName()));
		} catch (AssertionError timedOut) {
		}
		assertEquals(screen.getName(), started[0] == null ? null : started[0].getComponent().getClassName());
		shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(screen, started[0]).setup().get();
	}

	/** The role of this edition's accounts: company in the business app, person in the customer app. */
	protected static int editionRole() {
		return User.isBusinessVersion() ? User.ROLE_COMPANY : User.ROLE_PERSON;
	}

	/** Logs the user in to chat as the login screens do once the IM has taken him, and starts the chat service. */
	protected static void startChat() throws Exception {
		final boolean[] connected = { false };
		User u = User.getUser();
		IMManager.getInstance().setConnectionListener2(new IMConnectionListener() {
			@Override
			public void onConnected() {
				connected[0] = true;
			}

			@Override
			public void onDisconnected(String reason) {
			}
		});
		IMManager.getInstance().init2(u.chatAcc, u.chatSig, u.chatAppId, u.chatAccountType);
		IMManager.getInstance().login2();
		waitUntil(() -> connected[0]);
		chatService = Robolectric.buildService(IMService.class).create().get();
	}

	/** Calls the stand-in's IM relay as the account's IM identity, as the IM stand-in does. */
	protected static JSONObject im(String op, Account a, JSONObject body) throws Exception {
		body.put("account", a.chatAccount());
		body.put("sig", a.chatSig);
		return JSON.parseObject(new String(http(server.host() + "/im/" + op, null,
				body.toJSONString().getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
	}

	/** POSTs bytes (GETs when null) and returns the reply's bytes. */
	protected static byte[] http(String url, String auth, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (auth != null)
			c.setRequestProperty("Authorization", auth);
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body);
			}
		}
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	/** Picks the item at the given position of the action sheet (ActionSheetDialog) shown last. */
	protected static void pickInSheet(int position) {
		ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first view of the given type in v's tree, or null. */
	protected static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Taps the photo view, takes "from the album" in the dialog and hands the screen a new image, as the album would. */
	protected static void pickPhoto(Activity a, int viewId) throws Exception {
		// The upload signature is kept for the process; an earlier test class's stand-in is gone.
		CloudManager.getInstance(a.getApplicationContext()).updatePhotoBucket(null, null);
		click(a, viewId);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).getNextStartedActivity();
		File photo = new File(a.getCacheDir(), "photo" + System.nanoTime() + ".png");
		try (OutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}

	/** Taps the row that opens the one-field editor, types the text there, confirms and hands the screen its result. */
	protected static void inputFor(Activity a, View row, String text) throws Exception {
		row.performClick();
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).getNextStartedActivity();
		assertEquals(InputForResultActivity.class.getName(), asked.intent.getComponent().getClassName());
		InputForResultActivity input = Robolectric.buildActivity(InputForResultActivity.class, asked.intent).setup().get();
		type(input, R.id.input_result_edittext, text);
		input.getTitleBar().getRightTextButton().performClick();
		shadowOf(a).receiveResult(asked.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the view that shows the given text (a button with no id). */
	protected static void clickText(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent as the other screen gets it: through a parcel, as Android hands it over (no object shared). */
	protected static Intent handedOver(Intent i) {
		android.os.Parcel p = android.os.Parcel.obtain();
		i.writeToParcel(p, 0);
		p.setDataPosition(0);
		return Intent.CREATOR.createFromParcel(p);
	}

	/** Builds the screen that from started last, checking that it is the given one, with its intent handed over. */
	protected static <T extends Activity> T open(Activity from, Class<T> screen) {
		Intent i = shadowOf(from).peekNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, handedOver(i)).setup().get();
	}

	/** Hands the result of the finished screen done back to the screen from, which started it for a result. */
	protected static void giveBack(Activity from, Activity done) {
		Intent result = shadowOf(done).getResultIntent();
		shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), result == null ? null : handedOver(result));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the title bar's right text button (save, next, publish...), which must be shown. */
	protected static void pressRight(Activity a) {
		View button = ((com.raltator.jobnowchina.ui.activity.BaseActivity) a).getTitleBar().getRightTextButton();
		assertEquals(true, button.isShown());
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
