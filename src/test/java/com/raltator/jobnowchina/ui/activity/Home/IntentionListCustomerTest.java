/*
 * Publishes two intentions of the same category through the server endpoint and checks them in
 * HomeCenterActivity's list. It covers a lapse and a reactivation, a reactivation the server
 * refuses, and a plain delete. publish takes its industry from the first entry of commonTagQuery
 * and returns the intention the server map yields last. mask reads each row's mask view, which
 * marks a lapsed intention.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Intention;
import server.Jobs;

/** My intentions on the centre sheet; one lapsed is re-activated, one deleted. */
public class IntentionListCustomerTest extends AppCase {

	/** Publishes an intention of the first category at a place, as TagActivity sends it. */
	private static Intention publish(String token, String address, String tag) throws Exception {
		// The query with tagId -1 returns a body array; the first entry's tagId becomes the
		// industry, so both publishes share one category.
		int industry = post("/enterprise/base/commonTagQuery", new JSONObject().fluentPut("tagId", -1), token)
				.getJSONArray("body").getJSONObject(0).getIntValue("tagId");
		JSONObject place = new JSONObject().fluentPut("address", address).fluentPut("addressLat", 22.54).fluentPut("addressLon", 114.05);
		post("/person/personalPublishIntention", new JSONObject().fluentPut("industryId", industry)
				.fluentPut("tagList", new JSONArray()).fluentPut("tagNames", new JSONArray().fluentAdd(tag))
				.fluentPut("locations", new JSONArray().fluentAdd(place)), token);
		// Walks the whole map and keeps the last value, taken as the one just published.
		Intention last = null;
		for (Intention i : Jobs.of(server).intentions.values())
			last = i;
		return last;
	}

	/**
	 * GONE marks an active row and VISIBLE a lapsed one, as the assertions below read it.
	 */
	private static int mask(ListView rows, int row) {
		return rows.getChildAt(row).findViewById(R.id.mask).getVisibility();
	}

	@Test
	public void reactivatesAndDeletesMyIntentions() throws Exception {
		User me = signIn("13900000211", User.ROLE_PERSON);
		Intention older = publish(me.token, "市民中心", "会做饭"), newer = publish(me.token, "会展中心", "会开车");
		// Publishing a second intention of the same category has left the first one lapsed.
		assertFalse(older.valid);
		HomeCenterActivity center = Robolectric.buildActivity(HomeCenterActivity.class).setup().get();
		click(center, R.id.op2);
		ListView rows = center.findViewById(R.id.list_view);
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2 && rows.getChildCount() == 2);
		// Newer first: 会展中心 with 会开车 is row 0, and 市民中心 with 会做饭 is row 1.
		assertTrue(textsOf(rows), textsOf(rows).matches("(?s).*会展中心\n.*会开车\n.*市民中心\n.*会做饭\n.*"));
		assertEquals(View.GONE, mask(rows, 0));
		assertEquals(View.VISIBLE, mask(rows, 1));

		// re-activating the lapsed one lapses the other of its category
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		// The first sheet item of a lapsed row reactivates it.
		pickInSheet(0);
		waitUntil(() -> mask(rows, 1) == View.GONE);
		assertTrue(older.valid);
		assertFalse(newer.valid);

		// one deleted meanwhile on another device: the server's word is shown and the row stays
		Jobs.of(server).intentions.remove(newer.id);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		pickInSheet(0);
		waitForToast("该求职意向不存在");
		assertEquals(2, rows.getAdapter().getCount());

		// Row 1 is active now, so its first sheet item deletes it, and the server map ends empty.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		pickInSheet(0);
		waitUntil(() -> rows.getAdapter().getCount() == 1);
		assertTrue(Jobs.of(server).intentions.isEmpty());
	}
}
