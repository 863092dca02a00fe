/*
 * Runs the intention flow end to end: pick a category on the centre sheet, add two places through
 * the location search, choose two preset tags and one own tag, then land on the success page with
 * its matching jobs. The test then reads the stored Intention from the server's job store to check
 * the person, type, places and tags. Finally it goes back to the centre sheet and finds the
 * intention on its second page. addPlace repeats the place step and expects the address screen to
 * be in front.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.Tag;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.common.LocationSearchActivity;
import com.raltator.jobnowchina.ui.widget.SearchTextField;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Intention;
import server.Jobs;

/** Publish a job intention from the centre sheet, with two places and tags, and see the jobs it matches. */
public class PublishIntentionCustomerTest extends AppCase {

	/** Adds a place found by its name through the location picker. */
	private static void addPlace(HomeIntentAddAddressActivity where, String name) throws Exception {
		// Each place takes two picks: the first tip for the typed name, then the first point of
		// interest that tip lists. The search screen is then handed back to the address screen
		// with giveBack.
		click(where, R.id.add);
		LocationSearchActivity search = open(where, LocationSearchActivity.class);
		EditText keyword = ((SearchTextField) search.findViewById(R.id.search_field)).getEdit();
		ListView tips = search.findViewById(R.id.tipListView), places = search.findViewById(R.id.poiListView);
		keyword.requestFocus();
		keyword.setText(name);
		waitUntil(() -> tips.getVisibility() == View.VISIBLE && tips.getChildCount() > 0);
		tips.performItemClick(tips.getChildAt(0), 0, 0);
		waitUntil(() -> places.getVisibility() == View.VISIBLE && places.getChildCount() > 0);
		places.performItemClick(places.getChildAt(0), 0, 0);
		giveBack(where, search);
	}

	@Test
	public void publishesAnIntentionWithPlacesAndTags() throws Exception {
		// One job with default fields is published first, so the success page has a match; its
		// title is what the page is expected to show.
		long job = publishJob(login("13900000201", User.ROLE_COMPANY), new JSONObject());
		User me = signIn("13900000202", User.ROLE_PERSON);
		HomeCenterActivity center = Robolectric.buildActivity(HomeCenterActivity.class).setup().get();
		GridView categories = center.findViewById(R.id.grid_view);
		waitUntil(() -> categories.getAdapter().getCount() > 0);
		// The 餐饮 category is found by scanning the loaded grid by name, not by a fixed position.
		int food = 0;
		while (!"餐饮".equals(((Tag) categories.getAdapter().getItem(food)).name))
			food++;
		categories.performItemClick(null, food, food);

		HomeIntentAddAddressActivity where = open(center, HomeIntentAddAddressActivity.class);
		// Pressing right before any place is added is refused with a toast.
		pressRight(where);
		waitForToast("请添加工作地点");
		addPlace(where, "市民中心");
		addPlace(where, "会展中心");
		// Places are listed in the order they were added, one address per line; (?s) lets .* span
		// the line breaks.
		assertTrue(textsOf(where.findViewById(R.id.address_content)).matches("(?s)广东省深圳市福田区福中三路1号\n.*福华三路111号\n.*"));
		pressRight(where);

		TagActivity tags = open(where, TagActivity.class);
		// Confirming before any tag is selected is refused first.
		click(tags, R.id.confirm);
		waitForToast("还未选择标签！");
		ViewPager pager = tags.findViewById(R.id.view_pager2);
		waitUntil(() -> pager.getChildCount() > 0);
		// The first child of the pager's first page is the tag grid; items 0 and 1 are selected
		// from it.
		AdapterView<?> grid = (AdapterView<?>) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 0);
		click(tags, R.id.customer);
		CustomerTagActivity own = open(tags, CustomerTagActivity.class);
		// Before anything is typed, the own-tag screen's button reads cancel.
		assertEquals("取消", own.getButton(R.id.actionButton3).getText().toString());
		type(own, R.id.input, "会做饭");
		click(own, R.id.actionButton3);
		giveBack(tags, own);
		// Reads 3/20 because of two preset tags plus the own tag.
		assertEquals("3/20", tags.mNumber.getText().toString());
		click(tags, R.id.confirm);

		HomePostSuccActivity done = next(tags, HomePostSuccActivity.class);
		ListView jobs = done.findViewById(R.id.listView);
		assertEquals(1, jobs.getAdapter().getCount());
		assertTrue(textsOf(jobs).startsWith("服务员\n"));
		// Only one intention exists, so the first map value is the one just published.
		Intention held = Jobs.of(server).intentions.values().iterator().next();
		assertEquals(server.accounts.get(me.account), held.person);
		assertEquals("餐饮", held.typeName);
		assertEquals(2, held.locations.size());
		assertEquals("广东省深圳市福田区福华三路111号", held.locations.getJSONObject(1).getString("address"));
		// advantages is a comma-joined string in which the own tag may come first or last, so the
		// pattern accepts both orders.
		assertTrue(held.advantages, held.advantages.matches("[^,]+,[^,]+,会做饭|会做饭,[^,]+,[^,]+"));
		assertTrue(held.valid);

		// back to the centre sheet, on my intentions
		done.onBackPressed();
		ViewPager pages = center.findViewById(R.id.viewpager);
		// After back is pressed on the success page, the centre sheet moves to page 1, where the
		// user's own intentions are listed.
		waitUntil(() -> pages.getCurrentItem() == 1);
		ListView mine = center.findViewById(R.id.list_view);
		waitUntil(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1 && mine.getChildCount() == 1);
		assertTrue(textsOf(mine), textsOf(mine).contains("福中三路1号\n"));
		assertEquals(job, Jobs.of(server).jobs.keySet().iterator().next().longValue());
	}
}
