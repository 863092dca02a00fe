/*
 * Drives the invitation inbox end to end: a company account publishes two jobs and invites a newly
 * signed-in person through the in-process server, the test waits for two invitation messages
 * (custom type 3) in the local database, then goes from MessageHomeActivity to InviteListActivity
 * and answers rows through the action sheet. Each answer is checked against the server's task for
 * that job and person, not only against the toast. It ends in InviteSettingActivity, turning on
 * do-not-disturb and clearing, then hands that screen's result back to the invite list by hand.
 */
package com.raltator.jobnowchina.ui.activity.workpartner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.db.DB;
import com.raltator.jobnowchina.model.CustomMessage;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.job.QuickJobDetailActivity;
import com.raltator.jobnowchina.ui.activity.message.MessageHomeActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.Job;
import server.Jobs;

/** Invitations a poster sends reach the person through chat; he agrees to one, refuses another, views a job, then mutes and clears them. */
public class InviteListCustomerTest extends AppCase {

	/** Taps the row of the list that shows text. */
	static void clickRow(ListView list, String text) throws Exception {
		// Only rows that are laid out are searched, so the list position is the first visible
		// position plus the child index (child 2 with first visible 3 gives 5); the lambda answers
		// false while no row holds the text.
		waitUntil(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (textsOf(list.getChildAt(i)).contains(text))
					return list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
			}
			return false;
		});
	}

	/**
	 * Reads the task straight from the in-process server's job table, keyed by job id and then by
	 * the person's uid.
	 */
	static Job.Task task(long job, User me) {
		return Jobs.of(server).jobs.get(job).task(me.uid);
	}

	@Test
	public void answersInvitationsFromTheInbox() throws Exception {
		String poster = login("13900001430", User.ROLE_COMPANY);
		long a = publishJob(poster, new JSONObject().fluentPut("title", "展会礼仪"));
		long b = publishJob(poster, new JSONObject().fluentPut("title", "搬家"));
		User me = signIn("13900001431", User.ROLE_PERSON);
		startChat();
		for (long job : new long[] { a, b })
			post("/job/invite/inviteEmployees", new JSONObject().fluentPut("jobId", job)
					.fluentPut("employeeUidList", new JSONArray().fluentAdd(me.uid)), poster);
		// One message per invited job; both must be stored before the inbox opens, or the list it
		// shows may be short.
		waitUntil(() -> DB.findAllWithWhere(CustomMessage.class, " userId = ? and customType = ? ", "" + me.uid, "3").size() == 2);

		MessageHomeActivity home = Robolectric.buildActivity(MessageHomeActivity.class).setup().get();
		clickRow((ListView) home.findViewById(R.id.msg_listView), "工作邀请");
		InviteListActivity invites = next(home, InviteListActivity.class);
		ListView list = (ListView) invites.findViewById(R.id.listView);
		// Both rows must exist and the later-published 搬家 must sit above 展会礼仪; a missing 展会礼仪
		// gives indexOf -1, so the comparison fails and polling goes on.
		waitUntil(() -> textsOf(list).indexOf("搬家") >= 0 && textsOf(list).indexOf("搬家") < textsOf(list).indexOf("展会礼仪"));

		clickRow(list, "搬家");
		// Sheet entry 0 agrees, 1 refuses and 2 opens the job, as the toasts and the detail screen
		// that follow show.
		pickInSheet(0);
		waitForToast("同意成功！");
		assertEquals(Job.Task.WORKING, task(b, me).state);
		assertEquals("雇员同意", task(b, me).inviteStatus);
		clickRow(list, "展会礼仪");
		pickInSheet(1);
		waitForToast("拒绝成功！");
		assertEquals(Job.Task.GAVE_UP, task(a, me).state);
		// An invitation already answered can't be answered again; the row stays.
		clickRow(list, "展会礼仪");
		// A second answer leaves the server state as it was and only brings the toast.
		pickInSheet(0);
		waitForToast("该邀请已处理或已失效");
		assertEquals(Job.Task.GAVE_UP, task(a, me).state);
		clickRow(list, "展会礼仪");
		pickInSheet(2);
		assertEquals(a, next(invites, QuickJobDetailActivity.class).getIntent().getLongExtra("jobId", 0));

		// The settings: do not disturb is kept by the server; clearing asks first, then empties the list.
		invites.getTitleBar().getRightButton().performClick();
		// The settings screen is started for a result; Robolectric does not launch it, so it is
		// built from the captured intent.
		ShadowActivity.IntentForResult asked = shadowOf(invites).getNextStartedActivityForResult();
		InviteSettingActivity setting = Robolectric.buildActivity(InviteSettingActivity.class, asked.intent).setup().get();
		View sw = setting.findViewById(R.id.sw_distrub);
		long t = SystemClock.uptimeMillis();
		// The switch is toggled by a raw down and up pair 50 ms apart at (5, 5), not by
		// performClick.
		sw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		sw.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		waitUntil(() -> post("/chat/list", null, me.token).getJSONArray("body").stream()
				.anyMatch(c -> "工作邀请".equals(((JSONObject) c).getString("name")) && ((JSONObject) c).getIntValue("doNotDisturb") == 1));
		click(setting, R.id.clear_view);
		((CommonDialog) ShadowDialog.getLatestDialog()).right_btn.performClick();
		waitForToast(setting.getString(R.string.cleared));
		setting.onBackPressed();
		// The result is handed back by hand, and the looper is then idled so whatever the list
		// posts in response has run before the counts are checked.
		shadowOf(invites).receiveResult(asked.intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, DB.findAllWithWhere(CustomMessage.class, " userId = ? ", "" + me.uid).size());
	}
}
