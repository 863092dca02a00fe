/*
 * Checks that a person sees nearby jobs on the map, in the filtered and searched list, and in
 * quick money. The @Before step pins city 0755 before every test. Only on its first run does it
 * publish six jobs of one company, using the static waiter id as its flag. The two jobs published
 * without an address list are expected to form one cluster of two near the fix; the map test zooms
 * that cluster, opens one job, then moves the map with the place search. The 020 job and the net
 * job without a place are expected only on the screens that allow them.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.MarkerClusterModel;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.job.QuickJobDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A person finds jobs near him on the map, in the list (filters, search) and in quick money. */
@Config(qualifiers = "h1200dp")
public class PersonalNearbyCustomerTest extends AppCase {

	/**
	 * Id of the 传菜员 job from the first seeding; nonzero means the jobs already exist, and
	 * QuickJobDetailActivity must receive this id.
	 */
	static long waiter;

	/**
	 * Wraps one address with coordinates, city code and area as a single-entry addressList; the
	 * caller adds the other fields.
	 */
	static JSONObject at(String address, double lat, double lon, String city, String area) {
		return new JSONObject().fluentPut("addressList", new JSONArray().fluentAdd(new JSONObject().fluentPut("address", address)
				.fluentPut("addressLat", lat).fluentPut("addressLon", lon).fluentPut("cityCode", city).fluentPut("areaName", area)));
	}

	/** Six jobs of one company: two 家教 and two 餐饮 (at one place) in 深圳, a net job, a 餐饮 job in 广州. */
	@Before
	public void jobs() throws Exception {
		App.getInstance().cityName = "0755";
		// The city is reset for every test, but publishing happens only the first time.
		if (waiter != 0)
			return;
		String boss = login("13900000001", User.ROLE_COMPANY);
		waiter = publishJob(boss, new JSONObject().fluentPut("title", "传菜员"));
		publishJob(boss, new JSONObject().fluentPut("title", "迎宾员"));
		publishJob(boss, at("深圳大学", 22.5333, 113.936, "0755", "南山区").fluentPut("title", "小学辅导老师")
				.fluentPut("typeName", "家教").fluentPut("workType", "小学辅导"));
		publishJob(boss, at("海岸城", 22.5172, 113.9355, "0755", "南山区").fluentPut("title", "钢琴陪练")
				.fluentPut("typeName", "家教").fluentPut("workType", "艺术培训"));
		// An empty addressList gives the net job no place; the list must show it while quick money
		// must leave it out.
		publishJob(boss, new JSONObject().fluentPut("title", "文字录入").fluentPut("typeName", "网络兼职")
				.fluentPut("workType", "文字录入").fluentPut("addressList", new JSONArray()));
		publishJob(boss, at("天河城", 23.1322, 113.3265, "020", "天河区").fluentPut("title", "收银员"));
	}

	static LocationManager locations() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Returns the first marker whose object is a MarkerClusterModel, or null while none is on the
	 * map.
	 */
	static Marker cluster(AMap map) {
		for (Marker m : map.getMarkers()) {
			if (m.getObject() instanceof MarkerClusterModel)
				return m;
		}
		return null;
	}

	@Test
	public void mapShowsTheJobsInViewAndOpensOne() throws Exception {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(22.5431);
		fix.setLongitude(114.0579);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locations()).simulateLocation(fix);
		PersonalNearbyActivity a = Robolectric.buildActivity(PersonalNearbyActivity.class).setup().get();
		AMap map = ((MapView) a.findViewById(R.id.map)).getMap();
		// Once located, the search box is enabled, and the cluster holds the two jobs that have no
		// address of their own.
		waitUntil(() -> cluster(map) != null);
		assertTrue(a.findViewById(R.id.tv_search).isEnabled());
		assertEquals(2, (int) ((MarkerClusterModel) cluster(map).getObject()).count);

		// A cluster zooms in; at full zoom it lists its jobs.
		map.clickMarker(cluster(map));
		// Clicking a cluster zooms the camera to 17; clicking the cluster found at that zoom lists
		// its jobs in a dialog.
		assertEquals(17, map.getCameraPosition().zoom, 0.01);
		waitUntil(() -> cluster(map) != null);
		map.clickMarker(cluster(map));
		ListView jobs = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		waitUntil(() -> textsOf(jobs).contains("迎宾员") && textsOf(jobs).contains("传菜员"));
		// The click passes the adapter position of the 传菜员 row, which must open
		// QuickJobDetailActivity with that job's id.
		for (int i = 0; i < jobs.getChildCount(); i++) {
			if (textsOf(jobs.getChildAt(i)).contains("传菜员"))
				jobs.performItemClick(jobs.getChildAt(i), jobs.getFirstVisiblePosition() + i, 0);
		}
		assertEquals(waiter, next(a, QuickJobDetailActivity.class).getIntent().getLongExtra("jobId", 0L));

		// The place search box moves the map to the place picked.
		ShadowDialog.getLatestDialog().dismiss();
		// Typing a place fills the POI list; picking its first entry must centre the map within
		// 0.0005 degrees of latitude 22.5330.
		a.searchEd.requestFocus();
		a.searchEd.setText("会展中心");
		waitUntil(() -> a.mPoiListView.getVisibility() == View.VISIBLE && a.mPoiListView.getChildCount() > 0);
		a.mPoiListView.performItemClick(a.mPoiListView.getChildAt(0), 0, 0);
		assertEquals(22.5330, map.getCameraPosition().target.latitude, 0.0005);
	}

	@Test
	public void listNarrowsByFilterAndSearch() throws Exception {
		PersonalJobListActivity a = Robolectric.buildActivity(PersonalJobListActivity.class,
				new Intent().putExtra("postion", 1)).setup().get();
		View list = a.findViewById(R.id.xrecycler), filter = a.findViewById(R.id.ll_filter_container);
		// Waits for the rows and the filter labels; the net job 文字录入 is listed, while 收银员 in 020
		// is not.
		waitUntil(() -> textsOf(list).contains("钢琴陪练") && textsOf(filter).contains("家教"));
		assertTrue(textsOf(list).contains("传菜员") && textsOf(list).contains("文字录入") && !textsOf(list).contains("收银员"));

		// Clicking the 家教 label keeps the two 家教 jobs and removes 传菜员.
		for (View v : filter.getTouchables()) {
			if ("家教\n".equals(textsOf(v)))
				v.performClick();
		}
		waitUntil(() -> !textsOf(list).contains("传菜员"));
		assertTrue(textsOf(list).contains("小学辅导老师") && textsOf(list).contains("钢琴陪练"));

		// Searching 钢琴 leaves only 钢琴陪练 and writes the keyword onto btn_search.
		click(a, R.id.fl_search);
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.tv_search)).setText("钢琴");
		search.findViewById(R.id.actionButton0).performClick();
		waitUntil(() -> !textsOf(list).contains("小学辅导老师"));
		assertTrue(textsOf(list).contains("钢琴陪练"));
		assertEquals("钢琴", a.getTextView(R.id.btn_search).getText().toString());
	}

	@Test
	public void quickMoneyListsQuickJobsOnly() throws Exception {
		// Quick money is expected to show the 0755 jobs that have a place, leaving out both the
		// net job and the 020 job.
		QuickMoneyActivity a = Robolectric.buildActivity(QuickMoneyActivity.class).setup().get();
		View list = a.findViewById(R.id.xrecycler);
		waitUntil(() -> textsOf(list).contains("钢琴陪练"));
		assertTrue(textsOf(list).contains("传菜员") && !textsOf(list).contains("文字录入") && !textsOf(list).contains("收银员"));
	}

	@Test
	public void refusesSearchWithoutFixOrKeyword() throws Exception {
		// With the provider disabled the map never gets a fix, so tv_search must stay disabled.
		shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		PersonalNearbyActivity map = Robolectric.buildActivity(PersonalNearbyActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(map.findViewById(R.id.tv_search).isEnabled());

		PersonalJobListActivity a = Robolectric.buildActivity(PersonalJobListActivity.class).setup().get();
		click(a, R.id.fl_search);
		// Confirming the search dialog with no keyword toasts the hint and leaves the dialog
		// showing.
		ShadowDialog.getLatestDialog().findViewById(R.id.actionButton0).performClick();
		waitForToast(a.getString(R.string.home_search_hint));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
