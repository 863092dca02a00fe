/*
 * Checks the review screen of an approved job: its deposit is paid from the wallet or skipped, and
 * then the job is published. The static helpers post a complete job, set the transaction password,
 * and answer the payment dialog. Other tests reuse these helpers. The test posts two jobs for 2
 * people at 100 each, a deposit of 200. It pays the first through PayActivity after two refusals,
 * skips the deposit on the second, and publishes both.
 */
package com.raltator.jobnowchina.ui.activity.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.QuickJob;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.common.PayActivity;
import com.raltator.jobnowchina.ui.activity.wallet.SetTransPwdActivity;
import com.raltator.jobnowchina.ui.activity.workpartner.RecommendPersonListActivity;
import com.raltator.jobnowchina.util.DisplayUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Job;
import server.Jobs;
import server.Wallet;

/** A posted job passes the review; its deposit is paid from the wallet or skipped, and it is published. */
public class JobVerifyActivityTest extends AppCase {

	/** Posts a complete job for 2 (or number) people at 100 as the form does; the review passes it. */
	public static long postJob(String token, String title) throws Exception {
		// Two people at the fixed salary of 100 gives a deposit of 200.
		return postJob(token, title, 2);
	}

	public static long postJob(String token, String title, int number) throws Exception {
		JSONObject place = new JSONObject().fluentPut("address", "市民中心").fluentPut("addressLat", 22.5431)
				.fluentPut("addressLon", 114.0579).fluentPut("cityCode", "0755").fluentPut("areaName", "福田区");
		JSONObject body = new JSONObject().fluentPut("title", title).fluentPut("typeName", "餐饮").fluentPut("type", 10007)
				.fluentPut("workType", "服务员").fluentPut("content", "午市帮忙").fluentPut("salary", 100).fluentPut("number", number)
				.fluentPut("addressList", new JSONArray().fluentAdd(place));
		// The new job's id is read from the body of the create response.
		return post("/job/quickJob/create", body, token).getJSONObject("body").getLongValue("id");
	}

	/** Sets the transaction password at the stand-in, as SetTransPwdActivity does. */
	public static void setTransPwd(User me, String password) throws Exception {
		// Both passwords go through encryptPassword with the account, as the app sends them.
		post("/wallet/setTransPWD", new JSONObject().fluentPut("loginPwd", DisplayUtils.encryptPassword(me.account, "secret1"))
				.fluentPut("transPwd", DisplayUtils.encryptPassword(me.account, password)), me.token);
		// The local user is marked and saved as well, so the app stops asking for a password to be
		// set first.
		me.hasSetTransactionPwd = true;
		me.save();
	}

	/** Types the password in the payment dialog shown last and confirms it. */
	public static void payInDialog(String password) {
		// The dialog's view tree is searched from its decor view because it lives in its own
		// window.
		View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		find(d, EditText.class).setText(password);
		withText(d, "确定").performClick();
		// The main looper is run so the payment call started by the confirm button gets under way.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Searches depth first and returns the first TextView whose text equals the given one, or null
	 * when none matches.
	 */
	public static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * The screen is opened as it is after posting, with an approved QuickJob. It is returned once
	 * the pay button shows its pay text, meaning the job has loaded.
	 */
	static JobVerifyActivity verify(long id, String title) throws Exception {
		QuickJob job = new QuickJob();
		job.setJobId(id);
		job.setTitle(title);
		job.setStatus(Job.APPROVED);
		Intent i = new Intent().putExtra("job", job).putExtra("isFromPost", true);
		JobVerifyActivity a = Robolectric.buildActivity(JobVerifyActivity.class, i).setup().get();
		waitUntil(() -> "立即支付".equals(((TextView) a.findViewById(R.id.modify_job)).getText().toString()));
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Publishes the job from the release button once its deposit step is done. */
	static void publish(JobVerifyActivity a) throws Exception {
		// The release button only appears after the deposit step, so it is polled before the
		// click.
		waitUntil(() -> a.findViewById(R.id.post_now).getVisibility() == View.VISIBLE);
		click(a, R.id.post_now);
		// The first entry of the sheet is taken; publishing leads to the list of recommended
		// people.
		pickInSheet(0);
		next(a, RecommendPersonListActivity.class);
	}

	@Test
	public void paysTheDepositFromTheWalletOrSkipsItThenPublishes() throws Exception {
		User me = signIn("13800001321", editionRole());
		long paid = postJob(me.token, "午市服务员"), free = postJob(me.token, "晚市服务员");
		Wallet wallet = Wallet.of(server.accounts.get(me.account));

		// without a transaction password the payment sends the poster to set one
		JobVerifyActivity a = verify(paid, "午市服务员");
		assertEquals("暂不支付", text(a, R.id.cancel_post));
		click(a, R.id.modify_job);
		// With no transaction password the pay button shows a toast and starts SetTransPwdActivity
		// instead of paying.
		assertEquals("请先设置交易密码", ShadowToast.getTextOfLatestToast());
		assertEquals(SetTransPwdActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		setTransPwd(me, "654321");

		// the deposit is the pay of everyone needed; the wallet must hold it
		click(a, R.id.modify_job);
		// The pay screen is started for a result; its intent is replayed into real PayActivity
		// instances below.
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		ActivityController<PayActivity> first = Robolectric.buildActivity(PayActivity.class, asked.intent).setup();
		// The cost is 2 × 100 = 200.
		waitUntil(() -> "200.00".equals(text(first.get(), R.id.tv_cost)));
		click(first.get(), R.id.pay_submit);
		// The wallet starts empty here, so paying 200 is refused.
		assertEquals("钱包余额不足", ShadowToast.getTextOfLatestToast());
		// The first pay screen is destroyed so that a new one loads the balance after it is
		// raised.
		first.pause().stop().destroy();
		wallet.balance = 500;
		ActivityController<PayActivity> paying = Robolectric.buildActivity(PayActivity.class, asked.intent).setup();
		PayActivity pay = paying.get();
		waitUntil(() -> text(pay, R.id.tv_balance).contains("500.00"));
		click(pay, R.id.pay_submit);
		payInDialog("123456");
		waitForToast("交易密码错误");
		// The wrong password leaves the job APPROVED, so nothing was taken from the wallet.
		assertEquals(Job.APPROVED, Jobs.of(server).jobs.get(paid).status);
		click(pay, R.id.pay_submit);
		payInDialog("654321");
		waitUntil(pay::isFinishing);
		// The pay screen's result is handed back to the review screen by hand, as the system would
		// do.
		shadowOf(a).receiveResult(asked.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		paying.pause().stop().destroy();
		assertEquals("支付成功......", ShadowToast.getTextOfLatestToast());
		// 500 less the deposit of 200 leaves 300, and the 200 is held as frozen.
		assertEquals(300, wallet.balance, 0);
		assertEquals(200, wallet.freeze, 0);
		assertEquals(Job.DEPOSIT_PAID, Jobs.of(server).jobs.get(paid).status);
		publish(a);

		// the other job goes without a deposit
		JobVerifyActivity b = verify(free, "晚市服务员");
		click(b, R.id.cancel_post);
		// Picking the first sheet entry skips the deposit.
		pickInSheet(0);
		publish(b);

		Job p = Jobs.of(server).jobs.get(paid), f = Jobs.of(server).jobs.get(free);
		assertEquals(Job.PUBLISHED, p.status);
		// Only the paid job holds a deposit; skipping it changed neither the job's deposit nor the
		// wallet.
		assertEquals(200, p.depositBalance, 0);
		assertEquals(Job.PUBLISHED, f.status);
		assertEquals(0, f.depositBalance, 0);
		assertEquals(300, wallet.balance, 0);
		assertTrue(Jobs.of(server).published().contains(f));
	}
}
