/*
 * Covers a person applying for a published job, from the job detail screen through
 * `SignInJobActivity`. A static job is published once. Before each attempt the `person` helper
 * sets up a server account whose profile is filled in or not and whose resume is at a chosen step.
 * The first test follows a successful application to the person's own job page and the state
 * stored on the server. The second test checks the refusals for a missing profile, an unfinished
 * resume and a repeated application. It also checks that a refused attempt leaves no task on the
 * server.
 */
package com.raltator.jobnowchina.ui.activity.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.HomeActivity;
import com.raltator.jobnowchina.ui.activity.jobin.JobInDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.Job;
import server.Jobs;

/** A person applies for a job from its page through SignInJobActivity and reaches his page of that job. */
public class SignInJobCustomerTest extends AppCase {

	/**
	 * Shared by both tests; 0 means the job has not been published yet.
	 */
	static long job;

	@Before
	public void job() throws Exception {
		// Publishes only on the first setup, so every test applies to the same job.
		if (job == 0)
			job = publishJob(login("13900000031", User.ROLE_COMPANY), new JSONObject().fluentPut("title", "展会礼仪"));
	}

	/** A person logged in to the app with his profile filled in or not and the resume at the given step. */
	static User person(String phone, boolean profile, int resume) throws Exception {
		String token = login(phone, User.ROLE_PERSON);
		if (profile)
			post("/person/info/modify", new JSONObject().fluentPut("name", "王五").fluentPut("gender", "2"), token);
		// The progress is saved in every case, so a test sets the resume step whether or not the
		// profile was filled in.
		post("/personalResume/savePersonalResumeProgress", new JSONObject().fluentPut("progress", resume), token);
		// Signing in last makes this person the app's current user for the screens built after it.
		return signIn(phone, User.ROLE_PERSON);
	}

	static QuickJobDetailActivity detail() throws Exception {
		QuickJobDetailActivity a = Robolectric.buildActivity(QuickJobDetailActivity.class,
				new Intent().putExtra("jobId", job)).setup().get();
		// The title only appears once the job has loaded.
		waitUntil(() -> "展会礼仪".equals(a.title.getText().toString()));
		return a;
	}

	static String dialogText() {
		// Reads every text of the latest dialog shown, such as the warnings that stop an
		// application.
		return textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	@Test
	public void appliesAndReachesTheJob() throws Exception {
		User me = person("13900000032", true, 4);
		QuickJobDetailActivity a = detail();
		click(a, R.id.enroll_view);
		SignInJobActivity sign = next(a, SignInJobActivity.class);
		CheckBox agree = (CheckBox) sign.findViewById(R.id.checkbox);
		// With the agreement unchecked the OK button is disabled, so the box is cleared and then
		// checked again to test both states.
		agree.setChecked(false);
		assertFalse(sign.findViewById(R.id.btn_ok).isEnabled());
		agree.setChecked(true);
		type(sign, R.id.ed_reson, "做过三次展会");
		click(sign, R.id.btn_ok);

		// The job's page opens, then the stack returns to the home screen under it (here none is open: it starts one).
		waitUntil(() -> shadowOf(sign).peekNextStartedActivity() != null);
		// Two screens start in order: first the home screen, then the job's page. Each
		// `getNextStartedActivity`/`next` call takes one of them off the queue.
		assertEquals(HomeActivity.class.getName(), shadowOf(sign).getNextStartedActivity().getComponent().getClassName());
		JobInDetailActivity in = next(sign, JobInDetailActivity.class);
		// The reason typed into the form shows in the page's timeline.
		waitUntil(() -> textsOf(in.findViewById(R.id.stateview)).contains("做过三次展会"));
		assertEquals("展会礼仪", in.getTextView(R.id.job_title).getText().toString());
		Job.Task t = Jobs.of(server).jobs.get(job).task(me.uid);
		assertEquals(Job.Task.APPLIED, t.state);
		// A fresh detail screen hides the enrol button once this person has applied.
		assertEquals(View.GONE, detail().findViewById(R.id.enroll_view).getVisibility());
	}

	@Test
	public void refusesIncompleteProfileOrResumeAndASecondApplication() throws Exception {
		// This person has no profile, so both the detail screen and the form itself refuse with
		// the profile warning.
		long me = person("13900000033", false, 4).uid;
		click(detail(), R.id.enroll_view);
		assertTrue(dialogText().contains("请先完善个人资料"));
		// The form is opened directly with the job id as a string and an empty employer id,
		// without going through the detail screen.
		Intent form = new Intent().putExtra("jobId", "" + job).putExtra("employerId", "");
		SignInJobActivity sign = Robolectric.buildActivity(SignInJobActivity.class, form).setup().get();
		click(sign, R.id.btn_ok);
		assertTrue(dialogText().contains("请先完善个人资料"));

		// A profile with the resume at step 2 is refused with the resume warning instead, and no
		// form screen starts.
		person("13900000034", true, 2);
		QuickJobDetailActivity a = detail();
		click(a, R.id.enroll_view);
		assertTrue(dialogText().contains("请先完善简历"));
		assertNull(shadowOf(a).getNextStartedActivity());

		User done = person("13900000035", true, 4);
		// This person has already applied through the server, so the app sees an existing
		// application.
		post("/job/apply/applyJob", new JSONObject().fluentPut("jobId", job).fluentPut("content", "第一次"), done.token);
		assertEquals(View.GONE, detail().findViewById(R.id.enroll_view).getVisibility());
		sign = Robolectric.buildActivity(SignInJobActivity.class, form).setup().get();
		click(sign, R.id.btn_ok);
		waitForToast("您已报名该工作");
		// The refused person has no task, and the repeat application added no second history entry
		// for the one who had applied.
		assertNull(Jobs.of(server).jobs.get(job).task(me));
		assertEquals(1, Jobs.of(server).jobs.get(job).task(done.uid).history.size());
	}
}
