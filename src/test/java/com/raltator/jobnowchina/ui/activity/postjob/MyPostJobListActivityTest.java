/*
 * Lists the poster's jobs by status. Five jobs are published with statuses then set straight in
 * the server store, and another poster's job must not show. Tab 0 lists all five, tabs 1 to 4 each
 * filter one stage, and the tab badges carry the counts. Clicking a row on the recruiting tab
 * starts the job's management. Clicking a row on the to-publish tab opens its review page.
 */
package com.raltator.jobnowchina.ui.activity.postjob;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.job.JobVerifyActivity;
import com.raltator.jobnowchina.ui.widget.TabItemView;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Job;
import server.Jobs;

/** The poster's jobs by status, with the counts on the tabs; a job opens its review page or its management. */
public class MyPostJobListActivityTest extends AppCase {

	/**
	 * Each job adds its title and its status label, looked up through convertJobStatus as a string
	 * resource, ending in ';', for example "职位3 招聘中;".
	 */
	static String rows(MyPostJobListActivity.MyPostJobListFragment list) {
		StringBuilder sb = new StringBuilder();
		for (NetPartTimeJob j : list.mAdapter.getList())
			sb.append(j.getTitle()).append(' ').append(list.getString(j.convertJobStatus(j.getStatus()))).append(';');
		return sb.toString();
	}

	static void tab(MyPostJobListActivity.MyPostJobListFragment list, int index) {
		list.mTab.getItemViews().get(index).performClick();
	}

	/**
	 * Returns "" when the badge is hidden, so a stage that shows no badge compares as an empty
	 * string.
	 */
	static String badge(MyPostJobListActivity.MyPostJobListFragment list, int index) {
		TextView number = list.mTab.getItemViews().get(index).findViewById(R.id.number);
		return number.getVisibility() == View.VISIBLE ? number.getText().toString() : "";
	}

	@Test
	public void listsMyJobsByStatus() throws Exception {
		User me = signIn("13800001331", editionRole());
		// A second poster whose job must stay out of this list.
		String other = login("13800001332", editionRole());
		publishJob(other, new JSONObject().fluentPut("title", "别人的职位"));
		// statuses[i] goes to the job titled "职位"+i, so 职位2 and 职位3 are both recruiting.
		int[] statuses = { Job.CHECK_FAILED, Job.APPROVED, Job.PUBLISHED, Job.PUBLISHED, Job.CLOSED };
		for (int i = 0; i < statuses.length; i++)
			Jobs.of(server).jobs.get(publishJob(me.token, new JSONObject().fluentPut("title", "职位" + i))).status = statuses[i];

		MyPostJobListActivity a = Robolectric.buildActivity(MyPostJobListActivity.class).setup().get();
		// The fragment is reached through its static getInstance, not through the activity.
		MyPostJobListActivity.MyPostJobListFragment list = MyPostJobListActivity.MyPostJobListFragment.getInstance();
		tab(list, 0);
		// Five rows means only this poster's jobs are listed.
		waitUntil(() -> list.mAdapter.getCount() == 5);
		// Rows come in the reverse of publish order, 职位4 first.
		assertEquals("职位4 已关闭;职位3 招聘中;职位2 招聘中;职位1 待发布;职位0 审核未通过;", rows(list));
		// The badges give tab 1 one check-failed job, tab 2 one approved job and tab 3 two
		// published jobs. The closed tab shows no badge.
		assertEquals("1", badge(list, 1));
		assertEquals("1", badge(list, 2));
		assertEquals("2", badge(list, 3));
		assertEquals("", badge(list, 4));

		// in review, to publish, working, closed
		String[] tabs = { "职位0 审核未通过;", "职位1 待发布;", "职位3 招聘中;职位2 招聘中;", "职位4 已关闭;" };
		// Tab i+1 must show tabs[i]. The copy into expected gives the lambda an effectively final
		// value.
		for (int i = 0; i < tabs.length; i++) {
			tab(list, i + 1);
			String expected = tabs[i];
			waitUntil(() -> expected.equals(rows(list)));
		}

		// a working job opens its management, one to publish its review page
		tab(list, 3);
		// More than one child is needed because child 0 is the header, so the first job is child 1
		// at position 1.
		waitUntil(() -> list.mAdapter.getCount() == 2 && list.listView.getChildCount() > 1);
		list.listView.performItemClick(list.listView.getChildAt(1), 1, 1);
		// Read as an intent so the job passed under "job" can be checked.
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(JobManagerActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("职位3", ((NetPartTimeJob) started.getSerializableExtra("job")).getTitle());
		tab(list, 2);
		// The approved job 职位1 is the only row on tab 2.
		waitUntil(() -> list.mAdapter.getCount() == 1 && list.listView.getChildCount() > 1);
		list.listView.performItemClick(list.listView.getChildAt(1), 1, 1);
		JobVerifyActivity verify = next(a, JobVerifyActivity.class);
		assertEquals("职位1", ((TextView) verify.findViewById(R.id.job_title)).getText().toString());
	}
}
