/*
 * Tests the worker's job list, opened from the home screen, and the job pages it leads to. Jobs
 * come from one shared poster account, which the worker either applies to or is invited by. The
 * list belongs to a `JobInFragment` reached through its static instance. Tabs filter it by status,
 * and a tap is only taken once loading has ended. On each job page a labelled action is confirmed
 * in a sheet and waited out by its toast. The task state stored on the server is then checked. The
 * last two tests cover the segment bar's touch and recolouring, and the status tabs' equal widths.
 */
package com.raltator.jobnowchina.ui.activity.jobin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.HomeActivity;
import com.raltator.jobnowchina.ui.widget.LinearTabLayout;
import com.raltator.jobnowchina.ui.widget.SegmentBar;
import com.raltator.jobnowchina.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Job;
import server.Jobs;

/** The worker follows his jobs by status on the work tab and answers each on its timeline: join, finish, cancel, give up, exit. */
public class JobInCustomerTest extends AppCase {

	/**
	 * Logged in once and reused, so every job in this class has the same publisher.
	 */
	static String poster;

	/** A job that the worker applied for (invite false) or was invited to. */
	static long job(String title, User me, boolean invite) throws Exception {
		// Only the first call logs the poster in.
		if (poster == null)
			poster = login("13900001400", User.ROLE_COMPANY);
		long id = publishJob(poster, new JSONObject().fluentPut("title", title));
		// An invitation is sent by the poster; an application is sent under the worker's own
		// token.
		if (invite)
			post("/job/invite/inviteEmployees", new JSONObject().fluentPut("jobId", id)
					.fluentPut("employeeUidList", new JSONArray().fluentAdd(me.uid)), poster);
		else
			post("/job/apply/applyJob", new JSONObject().fluentPut("jobId", id).fluentPut("content", "我能做"), me.token);
		return id;
	}

	static ActivityController<HomeActivity> home() {
		// Both are set before the home screen is built so that it reads them on creation. The
		// fragment's `type` is static and keeps whatever an earlier test left, so it is reset to
		// all statuses here.
		PreferenceUtils.putBoolean("first_run", false);
		JobInActivity.JobInFragment.type = JobInActivity.TYPE_ALL;
		return Robolectric.buildActivity(HomeActivity.class).setup();
	}

	static ListView list() {
		return (ListView) JobInActivity.JobInFragment.getInstance().findViewById(R.id.listView);
	}

	static LinearTabLayout tabs() {
		return (LinearTabLayout) JobInActivity.JobInFragment.getInstance().findViewById(R.id.tab);
	}

	/** Taps the status tab at index once the list has loaded (a tap while it loads is dropped). */
	static void select(int index) throws Exception {
		waitUntil(() -> !JobInActivity.JobInFragment.getInstance().isLoading);
		tabs().getItemViews().get(index).performClick();
	}

	/** Taps the row of the list that shows text and builds the job's page that it opens. */
	static JobInDetailActivity open(Activity home, String text) throws Exception {
		ListView list = list();
		waitUntil(() -> textsOf(list).contains(text));
		// Every visible child showing the text is clicked; the position adds the first visible
		// position because child indices count only visible rows.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (textsOf(list.getChildAt(i)).contains(text))
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
		}
		// The tapped row starts the job page, which is then built; the timeline's non-empty text
		// shows it has loaded.
		JobInDetailActivity d = next(home, JobInDetailActivity.class);
		waitUntil(() -> textsOf(d.findViewById(R.id.stateview)).length() > 0);
		return d;
	}

	/** Taps the page's button of the given label, confirms in the sheet and waits for the toast. */
	static void act(JobInDetailActivity d, int label) throws Exception {
		waitUntil(() -> textsOf(d.findViewById(R.id.action_layout)).contains(d.getString(label)));
		// Clears earlier toasts so that a "操作成功!" left from a previous action cannot end this wait
		// early.
		ShadowToast.reset();
		clickText(d, d.getString(label));
		pickInSheet(0);
		waitForToast("操作成功!");
	}

	static int state(long job, User me) {
		return Jobs.of(server).jobs.get(job).task(me.uid).state;
	}

	@Test
	public void followsJobsByStatusAndAnswersThem() throws Exception {
		User me = signIn("13900001401", User.ROLE_PERSON);
		// `a` is applied for and `b` is invited, so both start under the applying status.
		long a = job("展会礼仪", me, false), b = job("搬家", me, true);
		ActivityController<HomeActivity> c = home();
		// Tab 2 of the home screen holds the job list.
		HomeActivity.getInstance().showTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		waitUntil(() -> textsOf(list()).contains("展会礼仪") && textsOf(list()).contains("搬家"));
		assertTrue(textsOf(list()).contains("已邀请，等待确认"));
		// Before "工作中", the tabs read "全部" and then "报名中" with a count of 2, both jobs counted as
		// applying.
		assertEquals("全部\n报名中\n2\n", textsOf(tabs()).substring(0, textsOf(tabs()).indexOf("工作中")));

		JobInDetailActivity d = open(c.get(), "搬家");
		assertEquals("搬家", d.getTextView(R.id.job_title).getText().toString());
		assertTrue(textsOf(d.findViewById(R.id.stateview)).contains("收到"));
		// Joining the invited job moves its task to `WORKING`; completing it moves the task to
		// `FINISHED`, each with its own timeline line.
		act(d, R.string.joinin);
		assertEquals(Job.Task.WORKING, state(b, me));
		waitUntil(() -> textsOf(d.findViewById(R.id.stateview)).contains("接受邀请，开始工作"));
		act(d, R.string.complete_job);
		assertEquals(Job.Task.FINISHED, state(b, me));
		waitUntil(() -> textsOf(d.findViewById(R.id.stateview)).contains("完成工作，等待雇主付款"));

		// Pausing and resuming reloads the list with the new states.
		c.pause().resume();
		// Tab 3 then lists `b` as finished and waiting for payment without `a`. Tab 1 still has
		// `a` to cancel, after which tab 5 shows only the cancelled one.
		select(3);
		waitUntil(() -> textsOf(list()).contains("已完成，等待付款") && !textsOf(list()).contains("展会礼仪"));
		select(1);
		JobInDetailActivity e = open(c.get(), "展会礼仪");
		act(e, R.string.cancel_apply);
		assertEquals(Job.Task.CANCELLED, state(a, me));
		c.pause().resume();
		select(5);
		waitUntil(() -> textsOf(list()).contains("已取消报名"));
		assertFalse(textsOf(list()).contains("搬家"));
	}

	@Test
	public void opensByTheBadgesOfMeGivesUpAndExits() throws Exception {
		User me = signIn("13900001402", User.ROLE_PERSON);
		long a = job("发传单", me, true), b = job("保洁", me, false);
		// Approving `b` puts it to work, while the invited `a` stays under applying.
		post("/job/apply/batchApprove", new JSONObject().fluentPut("jobId", b)
				.fluentPut("systemIds", new JSONArray().fluentAdd(me.uid)), poster);
		ActivityController<HomeActivity> c = home();
		// Tab 3 of the home screen carries the in-work badge. Tapping it opens the list on the
		// working jobs: `b` without `a`.
		HomeActivity.getInstance().showTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		waitUntil(() -> c.get().findViewById(R.id.person_in_work) != null);
		c.get().findViewById(R.id.person_in_work).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitUntil(() -> textsOf(list()).contains("保洁") && !textsOf(list()).contains("发传单"));

		JobInDetailActivity d = open(c.get(), "保洁");
		// The title bar's right button appears once the page has loaded. Its sheet's second option
		// drops the job, which leaves the task `DROPPED`.
		waitUntil(() -> d.getTitleBar().getRightButton().isShown());
		d.getTitleBar().getRightButton().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pickInSheet(1);
		waitForToast("操作成功!");
		assertEquals(Job.Task.DROPPED, state(b, me));

		select(1);
		JobInDetailActivity e = open(c.get(), "发传单");
		// Giving up the invited job sets `GAVE_UP` and adds its line to the timeline.
		act(e, R.string.abando);
		assertEquals(Job.Task.GAVE_UP, state(a, me));
		waitUntil(() -> textsOf(e.findViewById(R.id.stateview)).contains("放弃了该工作"));
		// The job given up can't be given up again: the server refuses and says so.
		assertEquals("当前状态不能进行该操作", post("/job/apply/giveUpJob", new JSONObject().fluentPut("jobId", a), me.token)
				.getJSONObject("businessStatus").getString("errorMsg"));
	}

	@Test
	public void aTapOnTheOtherSegmentIsOneClickAndCodeRecoloursTheSegments() throws Exception {
		signIn("13900001403", User.ROLE_PERSON);
		ActivityController<HomeActivity> c = home();
		HomeActivity.getInstance().showTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		SegmentBar bar = c.get().findViewById(R.id.segment_bar);
		int[] clicks = { 0 };
		bar.setOnClickListener(v -> clicks[0]++);
		View other = bar.getChildAt(1);
		// The touch lands in the middle of the second segment. Its x adds the segment's left edge
		// to half its width, because it is given in the bar's coordinates.
		float x = other.getLeft() + other.getWidth() / 2f, y = other.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, bar.getSelectedIndex());
		// A tap on the other segment both selects it and calls the bar's click listener exactly
		// once.
		assertEquals(1, clicks[0]);

		// Selected back in code, the first segment gets the white text at once.
		bar.setSelectedIndex(0);
		// Selecting in code recolours at once: white for the selected segment and 0xff444444 for
		// the other.
		assertEquals(0xffffffff, ((TextView) bar.getChildAt(0)).getCurrentTextColor());
		assertEquals(0xff444444, ((TextView) bar.getChildAt(1)).getCurrentTextColor());
	}

	@Test
	public void oneMeasureGivesTheStatusTabsEqualWidths() throws Exception {
		LinearTabLayout tab = LayoutInflater.from(home().get()).inflate(R.layout.activity_jobin, null).findViewById(R.id.tab);
		// Measured once at exactly 600 px wide, each status tab must get 600 / 6 = 100 px.
		tab.measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(132, MeasureSpec.EXACTLY));
		for (View t : tab.getItemViews())
			assertEquals(600 / 6, t.getMeasuredWidth());
	}
}
