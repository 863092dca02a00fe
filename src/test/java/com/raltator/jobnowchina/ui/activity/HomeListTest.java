package com.raltator.jobnowchina.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.HomeFilterParam;
import com.raltator.jobnowchina.model.JobIntent;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.Home.HomeListFilterActivity;
import com.raltator.jobnowchina.ui.activity.Home.PersonDetailActivity;
import com.raltator.jobnowchina.ui.activity.job.NetPartTimeJobDetailActivity;
import com.raltator.jobnowchina.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** On the home tab: its list (jobs for a person, intentions for a company), the filter form, a row opening its detail. */
@Config(qualifiers = "h1200dp")
public class HomeListTest extends AppCase {

	/** A person of the given gender who looks for 餐饮 work in 深圳. */
	static void intention(String phone, String name, String gender) throws Exception {
		String token = login(phone, User.ROLE_PERSON);
		post("/person/info/modify", new JSONObject().fluentPut("name", name).fluentPut("gender", gender), token);
		JSONObject where = new JSONObject().fluentPut("address", "市民中心").fluentPut("addressLat", 22.5431)
				.fluentPut("addressLon", 114.0579).fluentPut("cityCode", "0755").fluentPut("areaName", "福田区");
		post("/person/personalPublishIntention", new JSONObject().fluentPut("industryId", 10007)
				.fluentPut("tagList", new JSONArray().fluentAdd(new JSONObject().fluentPut("tagName", "传菜").fluentPut("tagList",
						new JSONArray().fluentAdd(new JSONObject().fluentPut("tagName", "周末")))))
				.fluentPut("locations", new JSONArray().fluentAdd(where)), token);
	}

	/** The texts of the list's rows once it has laid them out. */
	static String shown(HomeActivity.HomeFragment tab) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return textsOf(tab.listView);
	}

	@Test
	public void theFilterNarrowsTheHomeListAndARowOpensItsDetail() throws Exception {
		App.getInstance().cityName = "0755";
		PreferenceUtils.putBoolean("first_run", false);
		boolean company = editionRole() == User.ROLE_COMPANY;
		if (company) {
			intention("13900000711", "王芳", "2");
			intention("13900000712", "张伟", "1");
			intention("13900000713", "李娜", "2");
		} else {
			String boss = login("13800000711", User.ROLE_COMPANY);
			publishJob(boss, new JSONObject().fluentPut("title", "传菜员"));
			publishJob(boss, new JSONObject().fluentPut("title", "在线客服").fluentPut("typeName", "网络兼职").fluentPut("type", 10001));
			publishJob(boss, new JSONObject().fluentPut("title", "收银员"));
		}
		ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = screen.get();
		HomeActivity.HomeFragment tab = (HomeActivity.HomeFragment) home.getSupportFragmentManager()
				.findFragmentByTag(home.getString(R.string.menu_home));
		waitUntil(() -> tab.items.size() == 3);
		String shown = shown(tab);
		for (String name : company ? new String[] { "王芳", "张伟", "李娜" } : new String[] { "传菜员", "在线客服", "收银员" })
			assertTrue(shown, shown.contains(name));

		// The filter form: female job seekers in the company app, net jobs in the person app.
		tab.findViewById(R.id.btn_filter).performClick();
		HomeListFilterActivity form = open(home, HomeListFilterActivity.class);
		form.findViewById(company ? R.id.filter_pager2_female : R.id.job_filter_job1).performClick();
		pressRight(form);
		giveBack(home, form);
		waitUntil(() -> tab.items.size() == (company ? 2 : 1));
		shown = shown(tab);
		assertTrue(shown, !shown.contains(company ? "张伟" : "收银员") && shown.contains(company ? "李娜" : "在线客服"));
		if (company) {
			// Opened again, the form gives back the gender it shows as chosen.
			tab.findViewById(R.id.btn_filter).performClick();
			HomeListFilterActivity again = open(home, HomeListFilterActivity.class);
			assertTrue(again.findViewById(R.id.filter_pager2_female).isSelected());
			pressRight(again);
			assertEquals(2, ((HomeFilterParam) shadowOf(again).getResultIntent().getSerializableExtra("filterParam")).filterPersonalGender);
		}

		// The first row (after the list's header) opens its detail: a net job's own screen, a person's.
		tab.listView.performItemClick(null, 1, 0);
		if (company) {
			PersonDetailActivity detail = next(home, PersonDetailActivity.class);
			assertEquals(((JobIntent) tab.items.get(0)).id, ((JobIntent) detail.getIntent().getSerializableExtra("person")).id);
		} else {
			NetPartTimeJobDetailActivity detail = next(home, NetPartTimeJobDetailActivity.class);
			assertEquals(((NetPartTimeJob) tab.items.get(0)).id, detail.getIntent().getLongExtra("jobId", 0));
		}
		// No home screen stays behind for the next test class (HomeActivity.getInstance()).
		screen.destroy();
	}
}
