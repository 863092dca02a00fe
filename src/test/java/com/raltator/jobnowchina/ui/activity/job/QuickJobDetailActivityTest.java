/*
 * Checks the public job detail screen against a fake server whose state the test also reads back.
 * The job, its company name, two photo links and one applicant are set up once and shared through
 * static fields by both tests. Each test builds the screen for that job, waits for its title to
 * load, then clicks its parts and checks the screen each one starts and the extras it hands on.
 * The first test signs in under the app's edition role and checks that the publisher and enrol
 * views follow that role. The second test never signs in and checks the guest case.
 */
package com.raltator.jobnowchina.ui.activity.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.Constant;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.Home.CompanyDetailActivity;
import com.raltator.jobnowchina.ui.activity.common.Html5Activity;
import com.raltator.jobnowchina.ui.activity.common.ImageDetailActivity;
import com.raltator.jobnowchina.ui.activity.workpartner.IllegalActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.Jobs;

/** Anyone reads a job: its photos, who enrolled, the publisher, the FAQ page, share, like and the report entry. */
public class QuickJobDetailActivityTest extends AppCase {

	/**
	 * Static so that they outlive each test instance: `job` stays 0 only until the first setup has
	 * published, and `boss` keeps the publishing company's uid.
	 */
	static long job, boss;

	@Before
	public void job() throws Exception {
		// Runs before every test, but only the first run creates the server data; later runs reuse
		// the same job id.
		if (job != 0)
			return;
		String company = login("13900000021", User.ROLE_COMPANY);
		post("/enterprise/info/modify", new JSONObject().fluentPut("name", "快工餐饮"), company);
		// The token from `login` is the key into the server's sessions, which gives the
		// publisher's uid that the company row must pass on.
		boss = server.sessions.get(company).uid;
		job = publishJob(company, new JSONObject().fluentPut("title", "周末传菜员")
				.fluentPut("images", server.host() + "/a.png," + server.host() + "/b.png"));
		String person = login("13900000022", User.ROLE_PERSON);
		post("/person/info/modify", new JSONObject().fluentPut("name", "李四").fluentPut("gender", "1"), person);
		// One application here is what makes the enrolled counter read "已报名(1)" and puts "李四" in
		// the applicant list.
		post("/job/apply/applyJob", new JSONObject().fluentPut("jobId", job).fluentPut("content", "有经验"), person);
	}

	QuickJobDetailActivity open() throws Exception {
		QuickJobDetailActivity a = Robolectric.buildActivity(QuickJobDetailActivity.class,
				new Intent().putExtra("jobId", job)).setup().get();
		// The title only changes once the job's details have arrived, so nothing is read from the
		// screen before that.
		waitUntil(() -> "周末传菜员".equals(a.title.getText().toString()));
		return a;
	}

	/**
	 * `getNextStartedActivity` takes the intent off the queue. Calls therefore have to follow the
	 * order in which the screens were started, and a click that started nothing fails on the null
	 * `next`.
	 */
	Intent started(QuickJobDetailActivity a, int id, Class<?> screen) {
		a.findViewById(id).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void readsTheJobAndFollowsItsParts() throws Exception {
		User me = signIn("13900000023", editionRole());
		QuickJobDetailActivity a = open();
		assertEquals("快工餐饮", a.name.getText().toString());
		assertEquals("已报名(1)", a.enrolled.getText().toString());
		assertTrue(textsOf(a.address).contains("市民中心"));
		// In the business edition the enrol button is hidden; in the other edition it shows.
		assertEquals(User.isBusinessVersion() ? View.GONE : View.VISIBLE, a.findViewById(R.id.enroll_view).getVisibility());

		click(a, R.id.good);
		// The counter and the disabled button change at once on the screen. The server's liker set
		// is only checked after waiting, because that request finishes later.
		assertEquals("1", a.good.getText().toString());
		assertFalse(a.good.isClickable());
		waitUntil(() -> Jobs.of(server).jobs.get(job).likers.contains(me.uid));

		// Row 1 is the second photo, so the viewer gets the whole comma-split list with "b.png" at
		// index 1.
		a.mRecyclerView.getChildAt(1).performClick();
		Intent photos = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageDetailActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals(server.host() + "/b.png", photos.getStringArrayListExtra("URLS").get(1));

		// The applicant list is checked on the screen built from the intent that the enrolled row
		// started.
		EnrolledActivity enrolled = Robolectric.buildActivity(EnrolledActivity.class,
				started(a, R.id.enrolled_view, EnrolledActivity.class)).setup().get();
		waitUntil(() -> textsOf(enrolled.mListView).contains("李四"));

		Html5Activity.Params faq = (Html5Activity.Params) started(a, R.id.zixun_title, Html5Activity.class).getSerializableExtra("Params");
		assertEquals(Constant.URL_JOB_FAQ_PAGE, faq.url);
		// The job id reaches the FAQ page as a string in `extraParams`, not as a long.
		assertEquals(String.valueOf(job), faq.extraParams.get("jobId"));

		assertEquals(View.VISIBLE, a.getTitleBar().getRightTextButton().getVisibility());
		a.getTitleBar().getRightTextButton().performClick();
		// The share button starts a chooser; its `EXTRA_INTENT` holds the actual share intent,
		// whose text is the show URL followed by the job id.
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Constant.URL_JOB_SHOW_URL + job, share.getStringExtra(Intent.EXTRA_TEXT));

		assertEquals(boss, started(a, R.id.ll_user, CompanyDetailActivity.class).getLongExtra("userId", 0L));

		click(a, R.id.illegal);
		// The report entry opens a sheet; option 0 starts the report screen for this job.
		pickInSheet(0);
		Intent report = shadowOf(a).getNextStartedActivity();
		assertEquals(IllegalActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(job, report.getLongExtra("jobId", 0L));
	}

	@Test
	public void guestMustLogInForThePublisherAndCannotEnrol() throws Exception {
		// Nobody signs in here, so the enrol button is hidden.
		QuickJobDetailActivity a = open();
		assertEquals(View.GONE, a.findViewById(R.id.enroll_view).getVisibility());
		click(a, R.id.ll_user);
		assertTrue(ShadowDialog.getLatestDialog() instanceof CommonDialog);
		assertTrue(textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请先登录"));
		// The login prompt replaces the company screen, so no screen is started.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}
}
