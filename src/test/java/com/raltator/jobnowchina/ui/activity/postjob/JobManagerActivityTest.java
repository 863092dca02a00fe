package com.raltator.jobnowchina.ui.activity.postjob;

import static com.raltator.jobnowchina.ui.activity.job.JobVerifyActivityTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.JobManagerPerson;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.jobin.FillinActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Job;
import server.Jobs;

/** The poster approves applicants in a batch, refuses one, and rejects a worker's finish report. */
public class JobManagerActivityTest extends AppCase {

	/** A person who applies for the job as the app does; returns his session token. */
	public static String applicant(String phone, String name, long jobId) throws Exception {
		String token = login(phone, User.ROLE_PERSON);
		post("/person/info/modify", new JSONObject().fluentPut("nickName", name).fluentPut("name", name), token);
		post("/job/apply/applyJob", new JSONObject().fluentPut("jobId", jobId), token);
		return token;
	}

	public static Job.Task task(long jobId, String token) {
		return Jobs.of(server).jobs.get(jobId).task(server.sessions.get(token).uid);
	}

	/** The job's management as the posted-jobs list opens it. */
	public static JobManagerActivity manager(long jobId) {
		Job j = Jobs.of(server).jobs.get(jobId);
		NetPartTimeJob job = new NetPartTimeJob();
		job.setJobId(jobId);
		job.setTitle(j.title());
		job.setSallary(j.salary());
		job.setStatus(j.status);
		job.depositId = j.depositId;
		return Robolectric.buildActivity(JobManagerActivity.class, new Intent().putExtra("job", job)).setup().get();
	}

	public static String names(JobManagerActivity m) {
		StringBuilder sb = new StringBuilder();
		for (JobManagerPerson p : m.mAdapter.getList())
			sb.append(p.name).append(' ');
		return sb.toString().trim();
	}

	/** Taps the tab: 0 applying, 1 working, 2 to pay, 3 to evaluate, 4 evaluated, 5 exited. */
	public static void showTab(JobManagerActivity m, int index) {
		m.tab.getItemViews().get(index).performClick();
	}

	/** Taps the row of the list (under its header) and returns the person's page it opens. */
	public static StaffManagerActivity openRow(JobManagerActivity m, int row) throws Exception {
		waitUntil(() -> m.listView.getChildCount() > row + 1);
		m.listView.performItemClick(m.listView.getChildAt(row + 1), row + 1, row + 1);
		return next(m, StaffManagerActivity.class);
	}

	/** Taps the action button with the text once the person's page shows it. */
	public static void action(StaffManagerActivity s, String text) throws Exception {
		waitUntil(() -> withText(s.findViewById(R.id.action_layout), text) != null);
		withText(s.findViewById(R.id.action_layout), text).performClick();
	}

	@Test
	public void approvesRefusesAndRejectsAFinish() throws Exception {
		User me = signIn("13800001341", editionRole());
		long id = publishJob(me.token, new JSONObject().fluentPut("number", 3));
		long other = publishJob(me.token, new JSONObject().fluentPut("title", "传菜员"));
		String a = applicant("13800001342", "张三", id), b = applicant("13800001343", "李四", id),
				c = applicant("13800001344", "王五", id);
		applicant("13800001345", "赵六", other);

		JobManagerActivity m = manager(id);
		waitUntil(() -> "张三 李四 王五".equals(names(m)));
		assertEquals("3", ((TextView) m.tab.getItemViews().get(0).findViewById(R.id.number)).getText().toString());

		// a batch with no one ticked does nothing; two ticked are approved after the confirmation
		click(m, R.id.batch_action);
		click(m, R.id.agree_action);
		assertNull(ShadowDialog.getLatestDialog());
		m.listView.performItemClick(m.listView.getChildAt(1), 1, 1);
		m.listView.performItemClick(m.listView.getChildAt(2), 2, 2);
		click(m, R.id.agree_action);
		CommonDialog confirm = (CommonDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定同意这2人的报名吗？", confirm.message.getText().toString());
		confirm.right_btn.performClick();
		waitUntil(() -> "王五".equals(names(m)));
		assertEquals(Job.Task.WORKING, task(id, a).state);
		assertEquals(Job.Task.WORKING, task(id, b).state);

		// the third is refused from his own page
		click(m, R.id.cancel_action);
		StaffManagerActivity s = openRow(m, 0);
		action(s, "拒绝");
		pickInSheet(0);
		waitUntil(() -> task(id, c).state == Job.Task.REFUSED);
		assertEquals(Job.Task.APPLIED, Jobs.of(server).jobs.get(other).tasks.get(0).state);

		// a worker reports his work finished; the poster rejects it with a reason
		post("/job/task/finishJobTask", new JSONObject().fluentPut("jobId", id), a);
		showTab(m, 2);
		waitUntil(() -> "张三".equals(names(m)));
		s = openRow(m, 0);
		action(s, "驳回");
		FillinActivity reason = next(s, FillinActivity.class);
		reason.getTitleBar().getRightTextButton().performClick();
		pickInSheet(0);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		type(reason, R.id.ed_reson, "菜单未整理");
		reason.getTitleBar().getRightTextButton().performClick();
		pickInSheet(0);
		waitUntil(reason::isFinishing);
		Job.Task t = task(id, a);
		assertEquals(Job.Task.WORKING, t.state);
		assertEquals("菜单未整理", t.history.getJSONObject(0).getString("stuffDescription"));
	}
}
