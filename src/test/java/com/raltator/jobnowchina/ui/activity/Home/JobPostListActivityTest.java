package com.raltator.jobnowchina.ui.activity.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.AccountParam;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.widget.BaseListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.Account;
import server.Job;
import server.Jobs;

/** Through XListView: a poster's jobs come a page at a time as the list reaches its end, and stop at the last. */
public class JobPostListActivityTest extends AppCase {

	private static String title(JobPostListActivity a, int i) {
		return ((NetPartTimeJob) a.mAdapter.getItem(i)).getTitle();
	}

	/** Lets the list lay itself out (the frames run on the main looper's clock). */
	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void theNextPageComesAtTheEndUntilTheLast() throws Exception {
		register("13800000601", "secret1", User.ROLE_COMPANY);
		Account poster = server.accounts.get(new AccountParam("13800000601").getValue());
		for (int i = 1; i <= 20; i++) {
			Job j = new Job();
			j.id = 600 + i;
			j.owner = poster;
			j.status = Job.PUBLISHED;
			j.form.put("title", "岗位" + i);
			Jobs.of(server).jobs.put(j.id, j);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobPostListActivity.class)
				.putExtra("type", "post").putExtra("userId", poster.uid);
		JobPostListActivity a = Robolectric.buildActivity(JobPostListActivity.class, intent).setup().get();
		BaseListView list = a.findViewById(R.id.listView_job_list);

		// the first page, newest first, shown while its end is out of sight
		waitUntil(() -> a.mAdapter.getCount() == 15);
		settle();
		assertEquals("岗位20", title(a, 0));
		assertTrue(list.getLastVisiblePosition() < list.getCount() - 1);
		assertEquals(1, a.pageStart);

		// scrolled to the end: the second and last page is added below
		list.setSelection(a.mAdapter.getCount());
		settle();
		waitUntil(() -> a.mAdapter.getCount() == 20);
		assertEquals(2, a.pageStart);
		assertEquals("岗位1", title(a, 19));

		// at the end of the last page nothing more is asked for
		list.setSelection(0);
		settle();
		list.setSelection(a.mAdapter.getCount());
		settle();
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		assertEquals(2, a.pageStart);
		assertEquals(20, a.mAdapter.getCount());
	}
}
