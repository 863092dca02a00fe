/*
 * Pays finished workers in two ways. The poster's wallet starts at 500, and the deposit job is
 * paid for from the wallet and activated. The other job is published with no deposit. finished
 * makes workers who apply, are approved and report done. The deposit job pays its two workers in
 * one batch, first with a wrong and then with the right transaction password. The other job
 * settles its one worker through PayActivity from the wallet. Each worker gets 100, so the wallet
 * goes 500 to 300 to 200.
 */
package com.raltator.jobnowchina.ui.activity.postjob;

import static com.raltator.jobnowchina.ui.activity.job.JobVerifyActivityTest.payInDialog;
import static com.raltator.jobnowchina.ui.activity.job.JobVerifyActivityTest.postJob;
import static com.raltator.jobnowchina.ui.activity.job.JobVerifyActivityTest.setTransPwd;
import static com.raltator.jobnowchina.ui.activity.job.JobVerifyActivityTest.withText;
import static com.raltator.jobnowchina.ui.activity.postjob.JobManagerActivityTest.action;
import static com.raltator.jobnowchina.ui.activity.postjob.JobManagerActivityTest.applicant;
import static com.raltator.jobnowchina.ui.activity.postjob.JobManagerActivityTest.manager;
import static com.raltator.jobnowchina.ui.activity.postjob.JobManagerActivityTest.names;
import static com.raltator.jobnowchina.ui.activity.postjob.JobManagerActivityTest.openRow;
import static com.raltator.jobnowchina.ui.activity.postjob.JobManagerActivityTest.showTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.common.PayActivity;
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

/** The poster pays finished workers from the job's deposit in a batch, or one from his wallet. */
public class PayWorkersTest extends AppCase {

	/** Workers who applied, were approved and report their work finished. */
	static String[] finished(String poster, long jobId, String... phoneAndName) throws Exception {
		// The arguments are phone and name pairs, so four strings give two tokens. A trailing odd
		// string is dropped by the integer division.
		String[] tokens = new String[phoneAndName.length / 2];
		for (int i = 0; i < tokens.length; i++) {
			tokens[i] = applicant(phoneAndName[2 * i], phoneAndName[2 * i + 1], jobId);
			// The poster approves each worker by his uid as soon as he applies, then the worker
			// reports the task finished.
			post("/job/apply/batchApprove", new JSONObject().fluentPut("jobId", jobId)
					.fluentPut("systemIds", server.sessions.get(tokens[i]).uid), poster);
			post("/job/task/finishJobTask", new JSONObject().fluentPut("jobId", jobId), tokens[i]);
		}
		return tokens;
	}

	static double balance(String token) {
		// Reads the balance of the session Account's wallet.
		return Wallet.of(server.sessions.get(token)).balance;
	}

	@Test
	public void paysFromTheDepositOrTheWallet() throws Exception {
		User me = signIn("13800001371", editionRole());
		// The transaction password is needed by the deposit payment and by both pay dialogs.
		setTransPwd(me, "654321");
		Wallet mine = Wallet.of(server.accounts.get(me.account));
		mine.balance = 500;
		long deposit = postJob(me.token, "午市服务员");
		// The deposit is paid from the wallet with the password encrypted against the account,
		// then the job is activated.
		post("/job/payByWallet", new JSONObject().fluentPut("jobId", deposit)
				.fluentPut("transPwd", DisplayUtils.encryptPassword(me.account, "654321")), me.token);
		post("/job/activate", new JSONObject().fluentPut("jobId", deposit), me.token);
		long free = publishJob(me.token, new JSONObject().fluentPut("title", "传菜员"));
		String[] paid = finished(me.token, deposit, "13800001372", "张三", "13800001373", "李四");
		String[] single = finished(me.token, free, "13800001374", "王五");

		// the deposit pays both in one batch, once the transaction password is right
		JobManagerActivity m = manager(deposit);
		// Tab 2 lists the workers to pay.
		showTab(m, 2);
		waitUntil(() -> "张三 李四".equals(names(m)));
		click(m, R.id.batch_action);
		click(m, R.id.pay);
		// Paying with nobody selected opens no dialog.
		assertNull(ShadowDialog.getLatestDialog());
		click(m, R.id.all_select_action);
		click(m, R.id.pay);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "共向2人支付"));
		// The dialog shows 2 workers at 100 each, ¥200.0 in all.
		assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "¥200.0"));
		payInDialog("123456");
		// The wrong password leaves both unpaid, so paying is tried again.
		waitForToast("交易密码错误");
		click(m, R.id.pay);
		// The dialog is waited on until it shows, because the one from the failed try is the
		// latest.
		waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
		payInDialog("654321");
		// The to-pay list empties once both are paid.
		waitUntil(() -> m.mAdapter.getCount() == 0);
		Job j = Jobs.of(server).jobs.get(deposit);
		assertEquals(2, j.count(Job.Task.PAID));
		assertEquals(100, balance(paid[0]), 0);
		assertEquals(100, balance(paid[1]), 0);
		// The deposit is used up and the wallet keeps 500 − 200 = 300, so the batch drew on the
		// deposit, not the wallet.
		assertEquals(0, j.depositBalance, 0);
		assertEquals(300, mine.balance, 0);

		// without a deposit, one worker is settled from the wallet
		JobManagerActivity m2 = manager(free);
		showTab(m2, 2);
		waitUntil(() -> "王五".equals(names(m2)));
		StaffManagerActivity s = openRow(m2, 0);
		action(s, "结算");
		// The pay screen is requested for a result, so it is built here from that intent.
		ShadowActivity.IntentForResult asked = shadowOf(s).getNextStartedActivityForResult();
		ActivityController<PayActivity> paying = Robolectric.buildActivity(PayActivity.class, asked.intent).setup();
		PayActivity pay = paying.get();
		// The pay screen shows the worker's 100.00 once loaded.
		waitUntil(() -> "100.00".equals(((TextView) pay.findViewById(R.id.tv_cost)).getText().toString()));
		click(pay, R.id.balance_pay);
		// After one tap on the balance option, submitting asks for a payment method. After a
		// second tap, submitting goes on to the password dialog.
		click(pay, R.id.pay_submit);
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		click(pay, R.id.balance_pay);
		click(pay, R.id.pay_submit);
		payInDialog("654321");
		waitForToast("支付成功");
		// The pay screen's result code and intent are handed back to the worker's page by hand.
		shadowOf(s).receiveResult(asked.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		paying.pause().stop().destroy();
		assertEquals("付款成功了", ShadowToast.getTextOfLatestToast());
		assertEquals(Job.Task.PAID, Jobs.of(server).jobs.get(free).task(server.sessions.get(single[0]).uid).state);
		assertEquals(100, balance(single[0]), 0);
		// This payment came from the wallet, so it drops from 300 to 200.
		assertEquals(200, mine.balance, 0);
	}
}
