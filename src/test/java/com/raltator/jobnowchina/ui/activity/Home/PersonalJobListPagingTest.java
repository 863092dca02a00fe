/*
 * Checks that PersonalJobListActivity loads jobs a page at a time. With 20 jobs published in city
 * 0755, the first page holds 15, newest (岗位20) first. Scrolling past the end brings the remaining
 * 5, moves pageStart to 2 and puts 岗位1 last.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Through XRecyclerView: the job list asks for its next page once it is scrolled to the end. */
public class PersonalJobListPagingTest extends AppCase {

	@Test
	public void theNextPageComesWhenScrolledToTheEnd() throws Exception {
		App.getInstance().cityName = "0755";
		String boss = login("13800000631", User.ROLE_COMPANY);
		for (int i = 1; i <= 20; i++)
			publishJob(boss, new JSONObject().fluentPut("title", "岗位" + i));
		PersonalJobListActivity a = Robolectric.buildActivity(PersonalJobListActivity.class).setup().get();
		waitUntil(() -> a.list.size() == 15);
		assertEquals("岗位20", a.list.get(0).getTitle());

		// Scrolling to one past the list size reaches the end, and two seconds on the main looper
		// let the scroll finish and ask for the next page.
		a.xRecyclerView.smoothScrollToPosition(a.list.size() + 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitUntil(() -> a.list.size() == 20);
		assertEquals(2, a.pageStart);
		assertEquals("岗位1", a.list.get(19).getTitle());
	}
}
