/*
 * Runs a job's settings screen against a job that is already paid for and staffed. The job is for
 * 3 people at 100, so its deposit is 300, and the wallet is funded with exactly 300. The deposit
 * is paid from the wallet, the job is activated and one applicant is approved. The switches are
 * tapped to change the job's openApply and approveApply flags on the server. A message is left and
 * read back, the workers are paid from the deposit, and the job is closed with the transaction
 * password.
 */
package com.raltator.jobnowchina.ui.activity.job;

import static com.raltator.jobnowchina.ui.activity.job.JobVerifyActivityTest.postJob;
import static com.raltator.jobnowchina.ui.activity.job.JobVerifyActivityTest.setTransPwd;
import static com.raltator.jobnowchina.ui.activity.postjob.JobManagerActivityTest.applicant;
import static com.raltator.jobnowchina.ui.activity.postjob.JobManagerActivityTest.manager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.postjob.JobManagerActivity;
import com.raltator.jobnowchina.ui.activity.postjob.LeaveMsgActivity;
import com.raltator.jobnowchina.ui.widget.ListCellView;
import com.raltator.jobnowchina.ui.widget.ListDetailCellView;
import com.raltator.jobnowchina.util.DisplayUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Job;
import server.Jobs;
import server.Wallet;

/** The poster closes and opens applications, lets them be accepted by themselves, leaves a message, and closes the job. */
public class JobSettingActivityTest extends AppCase {

	/** A finger's tap: the switches turn on the touch, then report the click. */
	static void tap(View v) {
		// Both events share one down time, and the up event comes 50 ms later at the same point,
		// so the view sees a single tap.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		// Running the main looper lets the click that the switch posts after the touch reach the
		// server call.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Opens the close screen from the settings and returns it only once view19 has text, meaning
	 * the job's data has loaded.
	 */
	static CloseJobActivity closing(JobSettingActivity settings) throws Exception {
		click(settings, R.id.closeView);
		CloseJobActivity close = next(settings, CloseJobActivity.class);
		waitUntil(() -> ((ListCellView) close.findViewById(R.id.view19)).getTextView().length() > 0);
		return close;
	}

	@Test
	public void changesTheSettingsAndClosesTheJob() throws Exception {
		User me = signIn("13800001361", editionRole());
		// payByWallet checks this password, so it has to be set before the deposit is paid.
		setTransPwd(me, "654321");
		Wallet.of(server.accounts.get(me.account)).balance = 300;
		long id = postJob(me.token, "午市服务员", 3);
		post("/job/payByWallet", new JSONObject().fluentPut("jobId", id)
				.fluentPut("transPwd", DisplayUtils.encryptPassword(me.account, "654321")), me.token);
		post("/job/activate", new JSONObject().fluentPut("jobId", id), me.token);
		String worker = applicant("13800001362", "张三", id);
		// The first applicant is approved by hand; the second one later is approved by the auto
		// setting, which is why two tasks are WORKING.
		post("/job/apply/batchApprove", new JSONObject().fluentPut("jobId", id).fluentPut("systemIds", server.sessions.get(worker).uid), me.token);
		Job j = Jobs.of(server).jobs.get(id);

		JobManagerActivity m = manager(id);
		pressRight(m);
		JobSettingActivity settings = next(m, JobSettingActivity.class);
		// The balance shown is the deposit: 3 people at 100 gives 300.
		waitUntil(() -> "￥300.00".equals(text(settings, R.id.balance)));

		// applications close; those that come are accepted without the poster
		tap(settings.findViewById(R.id.sw_open));
		// The first tap turns applications off; the server flag is polled because the switch
		// reports asynchronously.
		waitUntil(() -> j.openApply == 0);
		tap(settings.findViewById(R.id.sw_auto));
		waitUntil(() -> j.approveApply == 1);
		tap(settings.findViewById(R.id.sw_open));
		waitUntil(() -> j.openApply == 1);
		applicant("13800001363", "李四", id);
		// The applicant who came after approveApply was set is working without a manual approval.
		assertEquals(2, j.count(Job.Task.WORKING));

		// a message to the workers; an empty one is refused
		click(settings, R.id.msgView);
		LeaveMsgActivity msg = next(settings, LeaveMsgActivity.class);
		msg.getTitleBar().getRightTextButton().performClick();
		// An empty message is refused at once with a toast, with no server call to wait for.
		assertEquals("请填写留言~", ShadowToast.getTextOfLatestToast());
		type(msg, R.id.ed_reson, "请提前十分钟到店");
		msg.getTitleBar().getRightTextButton().performClick();
		waitUntil(msg::isFinishing);
		// A fresh LeaveMsgActivity for the same jobId must load the saved message, proving it
		// reached the server.
		LeaveMsgActivity again = Robolectric.buildActivity(LeaveMsgActivity.class, new Intent().putExtra("jobId", id)).setup().get();
		waitUntil(() -> "请提前十分钟到店".equals(text(again, R.id.ed_reson)));

		// the job can't close while anyone works; once paid, it closes with the transaction password
		assertFalse(closing(settings).findViewById(R.id.next).isEnabled());
		// Each task's worker is paid separately, one employeeIds value per call.
		for (Job.Task t : j.tasks)
			post("/job/fund/payForJob", new JSONObject().fluentPut("jobId", id).fluentPut("employeeIds", t.person.uid)
					.fluentPut("tradePassword", DisplayUtils.encryptPassword(me.account, "654321")), me.token);
		click(settings, R.id.balanceView);
		DepositManageActivity deposit = next(settings, DepositManageActivity.class);
		ListView payouts = deposit.findViewById(R.id.listView);
		waitUntil(() -> payouts.getChildCount() == 2);
		assertEquals("￥300.00", text(deposit, R.id.total));
		// Two payouts of 100 from a deposit of 300 leave 100, which is the amount the close screen
		// offers to refund.
		assertEquals("￥100.00", text(deposit, R.id.balance));
		assertEquals("张三", ((ListDetailCellView) payouts.getChildAt(0)).getTitleView().getText().toString());
		CloseJobActivity close = closing(settings);
		assertEquals("100.00元", ((ListCellView) close.findViewById(R.id.view20)).getTextView().getText().toString());
		click(close, R.id.next);
		assertEquals("剩余保证金100.00元将退回钱包，请输入交易密码", text(close, R.id.textView));
		TextView password = ((ListCellView) close.findViewById(R.id.password)).getTextView();
		assertFalse(close.findViewById(R.id.buttonSubmit).isEnabled());
		password.setText("123456");
		click(close, R.id.buttonSubmit);
		waitForToast("交易密码错误");
		// A wrong password leaves the job PUBLISHED, so nothing was closed or refunded.
		assertEquals(Job.PUBLISHED, j.status);
		password.setText("654321");
		click(close, R.id.buttonSubmit);
		// The confirm view only exists once the refund result is shown.
		waitUntil(() -> close.findViewById(R.id.confirm) != null);
		assertEquals(Job.CLOSED, j.status);
		assertEquals("类型：保证金退款", text(close, R.id.textView34));
		assertEquals("金额：100.0", text(close, R.id.textView33));
		Wallet w = Wallet.of(server.accounts.get(me.account));
		// The wallet went from 300 to 0 when the deposit was paid and gets back the 100 left over,
		// with nothing frozen.
		assertEquals(100, w.balance, 0);
		assertEquals(0, w.freeze, 0);
	}
}
