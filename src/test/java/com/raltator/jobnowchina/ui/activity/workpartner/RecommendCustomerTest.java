/*
 * Checks both directions of recommendation against the in-process server. In the first test a
 * person with a catering intention in city 0755 opens RecommendJobListActivity from the
 * registration-success screen and must see only the one job that fits both category and city, then
 * finds that job again in the chat's recommendation conversation. In the second test two people
 * with the same intention in different cities exist before a third person publishes a job, and
 * RecommendPersonListActivity, opened with that job, must list only the person in the poster's
 * city. The before-step fixes the app's city and coordinates for both tests.
 */
package com.raltator.jobnowchina.ui.activity.workpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.db.DB;
import com.raltator.jobnowchina.model.CustomMessage;
import com.raltator.jobnowchina.model.QuickJob;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.Home.PersonDetailActivity;
import com.raltator.jobnowchina.ui.activity.Login.RegisterSuccessActivity;
import com.raltator.jobnowchina.ui.activity.job.QuickJobDetailActivity;
import com.raltator.jobnowchina.ui.activity.message.MessageHomeActivity;
import com.raltator.jobnowchina.ui.activity.postjob.JobManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** A new person sees the jobs near him that fit his intentions (and those the chat brings); a person who posted a job sees people near him. */
public class RecommendCustomerTest extends AppCase {

	@Before
	public void inShenzhen() {
		// City code 0755 with the same coordinates that intention and in give every address, so in
		// these tests only the city code and the category tell a fitting job or person from
		// another.
		App.getInstance().cityName = "0755";
		App.getInstance().latitude = 22.5431;
		App.getInstance().longitude = 114.0579;
	}

	/** A person looking for work of a category (10006 家教, 10007 餐饮) in a city. */
	static void intention(String token, int category, String kind, String city) throws Exception {
		// One tag group named after kind with a single child tag 周末, and one location in the given
		// city.
		JSONObject tags = new JSONObject().fluentPut("tagName", kind).fluentPut("tagList",
				new JSONArray().fluentAdd(new JSONObject().fluentPut("tagName", "周末")));
		JSONObject where = new JSONObject().fluentPut("address", "市民中心").fluentPut("addressLat", 22.5431)
				.fluentPut("addressLon", 114.0579).fluentPut("cityCode", city).fluentPut("areaName", "福田区");
		post("/person/personalPublishIntention", new JSONObject().fluentPut("industryId", category)
				.fluentPut("tagList", new JSONArray().fluentAdd(tags)).fluentPut("locations", new JSONArray().fluentAdd(where)), token);
	}

	/**
	 * The same address as in intention except for the city code; it moves a published job to
	 * another city.
	 */
	static JSONObject in(String city) {
		return new JSONObject().fluentPut("cityCode", city).fluentPut("address", "市民中心").fluentPut("addressLat", 22.5431)
				.fluentPut("addressLon", 114.0579).fluentPut("areaName", "福田区");
	}

	@Test
	public void recommendsJobsThatFitMyIntentions() throws Exception {
		// The intention (category 10007, 传菜, city 0755) is published before the chat starts and
		// before any job exists.
		User me = signIn("13900001441", User.ROLE_PERSON);
		intention(me.token, 10007, "传菜", "0755");
		startChat();
		String poster = login("13900001440", User.ROLE_COMPANY);
		// Only the title is given for this job, and the test expects it to fit the intention; the
		// next two differ from it in one way each: category 10006, or city 020.
		long near = publishJob(poster, new JSONObject().fluentPut("title", "午市传菜"));
		publishJob(poster, new JSONObject().fluentPut("title", "小学辅导").fluentPut("typeName", "家教").fluentPut("type", 10006));
		publishJob(poster, new JSONObject().fluentPut("title", "广州传菜").fluentPut("addressList", new JSONArray().fluentAdd(in("020"))));

		RegisterSuccessActivity done = Robolectric.buildActivity(RegisterSuccessActivity.class).setup().get();
		done.getTitleBar().getRightTextButton().performClick();
		RecommendJobListActivity jobs = next(done, RecommendJobListActivity.class);
		ListView list = (ListView) jobs.findViewById(R.id.listView);
		// The count label must read 1, the single job that fits, before the rows are inspected.
		waitUntil(() -> "1".equals(jobs.getTextView(R.id.text2).getText().toString()));
		String rows = textsOf(list);
		assertTrue(rows, rows.contains("午市传菜"));
		assertFalse(rows, rows.contains("小学辅导") || rows.contains("广州传菜"));
		// Position 0 is the only row, so the detail screen must carry the fitting job's id.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(near, next(jobs, QuickJobDetailActivity.class).getIntent().getLongExtra("jobId", 0));
		jobs.getTitleBar().getRightTextButton().performClick();
		assertTrue(jobs.isFinishing());

		// The job that fits came by chat too, into the recommendations conversation.
		waitUntil(() -> DB.findAllWithWhere(CustomMessage.class, " userId = ? and customType = ? ", "" + me.uid, "1").size() == 1);
		MessageHomeActivity home = Robolectric.buildActivity(MessageHomeActivity.class).setup().get();
		ListView inbox = (ListView) home.findViewById(R.id.msg_listView);
		InviteListCustomerTest.clickRow(inbox, "工作推荐");
		RecommendListActivity received = next(home, RecommendListActivity.class);
		String got = textsOf(received.findViewById(R.id.listView));
		assertTrue(got, got.contains("午市传菜") && !got.contains("广州传菜"));
	}

	@Test
	public void recommendsPeopleNearMyNewJob() throws Exception {
		// Each entry is phone, intention city and display name; the name is set through the
		// profile so rows show it, and both people publish the same catering intention, differing
		// only in city.
		for (String[] p : new String[][] { { "13900001442", "0755", "李师傅" }, { "13900001443", "020", "王同学" } }) {
			String token = login(p[0], User.ROLE_PERSON);
			post("/person/info/modify", new JSONObject().fluentPut("name", p[2]).fluentPut("gender", "1"), token);
			intention(token, 10007, "传菜", p[1]);
		}
		User me = signIn("13900001444", User.ROLE_PERSON);
		QuickJob job = new QuickJob();
		// The QuickJob is built locally with the published id and status 5 and passed as the "job"
		// extra.
		job.setJobId(publishJob(me.token, new JSONObject().fluentPut("title", "帮忙搬家").fluentPut("typeName", "帮忙").fluentPut("type", 10008)));
		job.setStatus(5);

		// As the job's verification page opens it once the job is published.
		RecommendPersonListActivity people = Robolectric.buildActivity(RecommendPersonListActivity.class,
				new Intent().putExtra("job", job)).setup().get();
		ListView list = (ListView) people.findViewById(R.id.listView);
		waitUntil(() -> textsOf(list).contains("李师傅"));
		// The count label must equal the adapter's row count, whatever that count is.
		assertEquals("" + list.getAdapter().getCount(), people.getTextView(R.id.text2).getText().toString());
		assertFalse(textsOf(list).contains("王同学"));
		InviteListCustomerTest.clickRow(list, "李师傅");
		PersonDetailActivity person = next(people, PersonDetailActivity.class);
		waitUntil(() -> "李师傅".equals(person.getTextView(R.id.name).getText().toString()));
		// The right button opens JobManagerActivity with the same job and finishes the list.
		people.getTitleBar().getRightTextButton().performClick();
		Intent manager = shadowOf(people).getNextStartedActivity();
		assertEquals(JobManagerActivity.class.getName(), manager.getComponent().getClassName());
		assertEquals(job.getJobId(), ((QuickJob) manager.getSerializableExtra("job")).getJobId());
		assertTrue(people.isFinishing());
	}
}
