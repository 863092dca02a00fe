/*
 * Drives the person and company detail screens against the test server and checks the fields they
 * show, the job lists they open, and their resume and credit links. The helpers build each screen
 * from an intent the way the lists do and read view texts. The main test seeds accounts, jobs and
 * a task directly on the server's objects before any screen opens, so the screens load that state.
 * The second test covers a guest, who is asked to log in, and a company id with no account, which
 * opens nothing.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.Person;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.common.Html5Activity;
import com.raltator.jobnowchina.ui.activity.job.QuickJobDetailActivity;
import com.raltator.jobnowchina.ui.activity.resume.MyResumeActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.JListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.Account;
import server.Job;
import server.Jobs;

/** A person's page (info, posted and joined jobs, resume, credit) and a company's page (info, jobs, credit). */
public class ProfileTest extends AppCase {

	/**
	 * Reads the current text of a TextView found by id through BaseActivity.getTextView.
	 */
	private static String text(BaseActivity a, int id) {
		return a.getTextView(id).getText().toString();
	}

	/** A person's page as the lists open it, loaded. */
	private static PersonDetailActivity person(long uid) throws Exception {
		// Only the uid is set on the Person extra, so the screen fetches the rest itself; the
		// helper therefore waits on loadSuc before returning it.
		Person p = new Person();
		p.uid = uid;
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PersonDetailActivity.class).putExtra("person", p);
		PersonDetailActivity a = Robolectric.buildActivity(PersonDetailActivity.class, i).setup().get();
		waitUntil(() -> a.loadSuc);
		return a;
	}

	/**
	 * Unlike person, this helper does not wait for loading. The caller waits on a shown field
	 * instead, and the second test needs the screen even when loading fails.
	 */
	private static CompanyDetailActivity company(long uid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CompanyDetailActivity.class).putExtra("userId", uid);
		return Robolectric.buildActivity(CompanyDetailActivity.class, i).setup().get();
	}

	/** The titles the job list opened by the view shows, once loaded. */
	private static List<String> jobs(Activity from, int view, int count) throws Exception {
		// Clicks the row, picks up the JobPostListActivity it started, and waits until the list
		// holds exactly count items, so count must equal what the server returns.
		click(from, view);
		JobPostListActivity list = next(from, JobPostListActivity.class);
		waitUntil(() -> list.list.size() == count);
		List<String> titles = new ArrayList<String>();
		for (Object j : list.list)
			titles.add(((NetPartTimeJob) j).getTitle());
		return titles;
	}

	/**
	 * server.sessions maps a login token to its server Account; fields changed on that Account are
	 * what the screens later load.
	 */
	private static Account account(String token) {
		return server.sessions.get(token);
	}

	@Test
	public void showsAPersonAndACompanyWithTheirJobsResumeAndCredit() throws Exception {
		// Seeds a company with two jobs and a person with two posted jobs. A third account then
		// signs in with the edition's role, so the viewer is logged in but is not the person
		// shown.
		String shop = login("13800045001", User.ROLE_COMPANY);
		Account c = account(shop);
		c.name = "快工物流";
		c.introduction = "同城配送";
		long sorting = publishJob(shop, new JSONObject().fluentPut("title", "分拣员"));
		publishJob(shop, new JSONObject().fluentPut("title", "司机"));
		String lin = login("13800045002", User.ROLE_PERSON);
		Account p = account(lin);
		p.nickName = "小林";
		p.evaluation = "做事认真";
		p.address = "深圳市福田区";
		publishJob(lin, new JSONObject().fluentPut("title", "搬家帮手"));
		publishJob(lin, new JSONObject().fluentPut("title", "家教"));
		// A task in WORKING state, added by hand to the company's sorting job, gives the person
		// exactly one joined job.
		Job.Task t = new Job.Task();
		t.job = Jobs.of(server).jobs.get(sorting);
		t.person = p;
		t.state = Job.Task.WORKING;
		t.job.tasks.add(t);
		signIn("13800045003", editionRole());

		PersonDetailActivity a = person(p.uid);
		assertEquals("小林", text(a, R.id.name));
		assertEquals("做事认真", text(a, R.id.intro));
		assertEquals("深圳市福田区", text(a, R.id.local_str));
		// These counts follow from the seeding: two jobs posted by the person and one task.
		assertEquals("发布职位2个", text(a, R.id.post_job_x));
		assertEquals("参与工作1次", text(a, R.id.join_job_x));
		// Lists put the newest job first: 搬家帮手 was published before 家教, so 家教 leads. Likewise 司机
		// leads 分拣员 on the company page.
		assertEquals(List.of("家教", "搬家帮手"), jobs(a, R.id.ll_post, 2));
		assertEquals(List.of("分拣员"), jobs(a, R.id.ll_joinin, 1));
		click(a, R.id.ll_view_resume);
		MyResumeActivity resume = next(a, MyResumeActivity.class);
		// The resume's scroll view turning visible is taken as the sign that it has loaded.
		waitUntil(() -> resume.findViewById(R.id.scroll).getVisibility() == View.VISIBLE);
		assertEquals(p.uid, resume.getIntent().getLongExtra("uid", 0));
		click(a, R.id.ll_view_credit);
		Html5Activity.Params credit = (Html5Activity.Params) next(a, Html5Activity.class).getIntent().getSerializableExtra("Params");
		// A person's credit url ends with role=c and the user id; a company's ends with role=b.
		assertTrue(credit.url, credit.url.endsWith("?role=c&userId=" + p.uid));

		CompanyDetailActivity b = company(c.uid);
		waitUntil(() -> "快工物流".equals(text(b, R.id.name)));
		assertEquals("同城配送", text(b, R.id.tv_brief));
		// The company page also lists both jobs inline, apart from the full list opened from
		// ll_all_job.
		assertEquals(2, ((JListView) b.findViewById(R.id.listView_company)).getAdapter().getCount());
		assertEquals(List.of("司机", "分拣员"), jobs(b, R.id.ll_all_job, 2));
		JListView listed = (JListView) b.findViewById(R.id.listView_company);
		// Position 1 is the second row, which is the older sorting job under newest-first order,
		// so the detail it opens must carry that job's id.
		listed.performItemClick(null, 1, 1);
		assertEquals(sorting, next(b, QuickJobDetailActivity.class).getIntent().getLongExtra("jobId", 0));
		click(b, R.id.ll_credit);
		credit = (Html5Activity.Params) next(b, Html5Activity.class).getIntent().getSerializableExtra("Params");
		assertTrue(credit.url, credit.url.endsWith("?role=b&userId=" + c.uid));
	}

	@Test
	public void guestsAreAskedToLogInAndAnUnloadedCompanyOpensNothing() throws Exception {
		// The account exists on the server, but nobody signs in within the app, so the viewer is a
		// guest.
		long uid = account(login("13800045011", User.ROLE_PERSON)).uid;
		PersonDetailActivity a = person(uid);
		// Both the resume and credit rows show the login prompt, and pressing its right button
		// starts no activity.
		for (int view : new int[] { R.id.ll_view_resume, R.id.ll_view_credit }) {
			click(a, view);
			CommonDialog d = (CommonDialog) ShadowDialog.getLatestDialog();
			assertEquals("请先登录", d.message.getText().toString());
			d.right_btn.performClick();
			assertEquals(null, shadowOf(a).getNextStartedActivity());
		}

		// No account has id 987654. The screen toasts that the user does not exist, and its
		// all-jobs row then toasts a load failure instead of opening a list.
		CompanyDetailActivity b = company(987654);
		waitForToast("该用户不存在");
		click(b, R.id.ll_all_job);
		waitForToast("数据加载失败");
		assertEquals(null, shadowOf(b).getNextStartedActivity());
	}
}
