/*
 * Checks that a company account sees nearby job seekers on the map, in the filterable and
 * searchable list, and in quick recruit. The @Before step pins the app's city to 0755 and its
 * coordinates before every test. Only on its first run does it publish four people through the
 * server endpoints, guarded by the static flag, so later tests reuse them. Three people are in
 * 0755 near the pinned point and one is in 020; each screen is expected to leave the 020 person
 * out. The map test also simulates a network fix at the pinned point before building its activity.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.JobIntent;
import com.raltator.jobnowchina.model.User;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A company finds people near it on the map, in the list (filters, search) and in quick recruit. */
@Config(qualifiers = "h1200dp")
public class CompanyNearbyBusinessTest extends AppCase {

	/**
	 * Being static, it outlives each test instance, so the people are published once while the
	 * city and coordinates are still reset before every test.
	 */
	static boolean seeded;

	/** A person with a name and gender who looks for work of a category (10006 家教, 10007 餐饮) at a place. */
	static void person(String phone, String name, String gender, int category, String kind, String place, double lat, double lon,
			String city, String area) throws Exception {
		// Each call uses a different phone with the person role, and the returned token authorises
		// both posts that follow.
		String token = login(phone, User.ROLE_PERSON);
		post("/person/info/modify", new JSONObject().fluentPut("name", name).fluentPut("gender", gender), token);
		// One tag named by kind, with a single child tag 周末; the later search for 艺术 is expected
		// to match the kind 艺术培训.
		JSONObject tags = new JSONObject().fluentPut("tagName", kind).fluentPut("tagList",
				new JSONArray().fluentAdd(new JSONObject().fluentPut("tagName", "周末")));
		// The intention's single location carries address, coordinates, city code and area; the
		// tests expect the person with city 020 to be absent from the 0755 screens.
		JSONObject where = new JSONObject().fluentPut("address", place).fluentPut("addressLat", lat).fluentPut("addressLon", lon)
				.fluentPut("cityCode", city).fluentPut("areaName", area);
		post("/person/personalPublishIntention", new JSONObject().fluentPut("industryId", category)
				.fluentPut("tagList", new JSONArray().fluentAdd(tags)).fluentPut("locations", new JSONArray().fluentAdd(where)), token);
	}

	@Before
	public void people() throws Exception {
		// These are set before the seeding check, so every test, not just the first, starts from
		// city 0755 at the coordinates given to 李师傅.
		App.getInstance().cityName = "0755";
		App.getInstance().latitude = 22.5431;
		App.getInstance().longitude = 114.0579;
		if (seeded)
			return;
		seeded = true;
		// 李师傅 (10007) is exactly at the pinned point, 张老师 and 赵老师 (10006) lie west in 南山区, and 赵老师
		// is farther (about 0.026 vs 0.010 degrees of latitude off). The quick-recruit order
		// relies on this.
		person("13900000011", "李师傅", "1", 10007, "传菜", "市民中心", 22.5431, 114.0579, "0755", "福田区");
		person("13900000012", "张老师", "2", 10006, "小学辅导", "深圳大学", 22.5333, 113.936, "0755", "南山区");
		person("13900000013", "赵老师", "1", 10006, "艺术培训", "海岸城", 22.5172, 113.9355, "0755", "南山区");
		person("13900000014", "王同学", "1", 10006, "小学辅导", "天河城", 23.1322, 113.3265, "020", "天河区");
	}

	@Test
	public void mapShowsThePeopleInViewAndOpensOne() throws Exception {
		// The network provider is enabled and handed a fix at the pinned point before the activity
		// is built, so the map has a location to start from.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(22.5431);
		fix.setLongitude(114.0579);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).simulateLocation(fix);
		CompanyNearbyActivity a = Robolectric.buildActivity(CompanyNearbyActivity.class).setup().get();
		AMap map = ((MapView) a.findViewById(R.id.map)).getMap();
		// A one-element array lets the lambda store the marker it finds; only markers whose object
		// is a JobIntent count as people.
		Marker[] person = new Marker[1];
		waitUntil(() -> {
			for (Marker m : map.getMarkers())
				if (m.getObject() instanceof JobIntent)
					person[0] = m;
			return person[0] != null;
		});
		// The last JobIntent marker seen must be 李师傅, and clicking it must open
		// PersonDetailActivity carrying a JobIntent with the same name under person.
		assertEquals("李师傅", ((JobIntent) person[0].getObject()).name);
		map.clickMarker(person[0]);
		PersonDetailActivity detail = next(a, PersonDetailActivity.class);
		assertEquals("李师傅", ((JobIntent) detail.getIntent().getSerializableExtra("person")).name);
	}

	@Test
	public void listNarrowsByFilterAndSearch() throws Exception {
		CompanyHomeListActivity a = Robolectric.buildActivity(CompanyHomeListActivity.class,
				new Intent().putExtra("postion", 1)).setup().get();
		View list = a.findViewById(R.id.xrecycler), filter = a.findViewById(R.id.ll_filter_container);
		// Waits for both the rows and the filter bar's category labels; 王同学, in 020, must not be
		// listed.
		waitUntil(() -> textsOf(list).contains("张老师") && textsOf(filter).contains("家教"));
		assertTrue(textsOf(list).contains("李师傅") && textsOf(list).contains("赵老师") && !textsOf(list).contains("王同学"));

		// Clicks each touchable whose text is exactly 家教 plus the newline textsOf appends; keeping
		// only 10006 removes 李师傅 (10007).
		for (View v : filter.getTouchables()) {
			if ("家教\n".equals(textsOf(v)))
				v.performClick();
		}
		waitUntil(() -> !textsOf(list).contains("李师傅"));
		assertTrue(textsOf(list).contains("张老师") && textsOf(list).contains("赵老师"));

		// The search dialog's keyword 艺术 matches 赵老师's kind 艺术培训 but not 张老师's 小学辅导, so only 张老师
		// leaves.
		click(a, R.id.fl_search);
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.tv_search)).setText("艺术");
		search.findViewById(R.id.actionButton0).performClick();
		waitUntil(() -> !textsOf(list).contains("张老师"));
		assertTrue(textsOf(list).contains("赵老师"));
	}

	@Test
	public void quickRecruitListsNearestFirst() throws Exception {
		// Quick recruit is expected to list the 0755 people by distance from the pinned point: 李师傅
		// at zero, then 张老师, then 赵老师.
		QuickRecruitActivity a = Robolectric.buildActivity(QuickRecruitActivity.class).setup().get();
		View list = a.findViewById(R.id.xrecycler);
		// Waiting for 赵老师, the farthest, makes sure every row is there before indexOf compares
		// positions.
		waitUntil(() -> textsOf(list).contains("赵老师"));
		String rows = textsOf(list);
		assertTrue(rows.indexOf("李师傅") < rows.indexOf("张老师") && rows.indexOf("张老师") < rows.indexOf("赵老师"));
		assertTrue(!rows.contains("王同学"));
	}
}
