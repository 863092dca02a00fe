/*
 * Checks HomeLocSelectActivity, where the user picks a city from the located-city row or from the
 * server's list. A choice finishes the activity with RESULT_OK and the CityModel under loc_city.
 * fixAt enables the network provider and simulates a fix, and chosen asserts the finished result
 * and unpacks its city. The second test covers refusals: back is refused until a city code is in
 * preferences. A tap on the located row without a fix first switches to locating and then toasts.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.CityModel;
import com.raltator.jobnowchina.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The user chooses his city from the located city or from the list of the server's cities. */
@Config(qualifiers = "h1200dp")
public class HomeLocSelectActivityTest extends AppCase {

	static LocationManager locations() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Enables the network provider and hands it a fix at the given point, timestamped now.
	 */
	static void fixAt(double lat, double lon) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locations()).simulateLocation(fix);
	}

	/**
	 * Fails unless the activity is finishing with RESULT_OK, then returns the CityModel stored
	 * under loc_city.
	 */
	static CityModel chosen(Activity a) {
		ShadowActivity shadow = shadowOf(a);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		return (CityModel) shadow.getResultIntent().getSerializableExtra("loc_city");
	}

	@Test
	public void picksTheLocatedCityOrOneOfTheList() throws Exception {
		fixAt(22.5431, 114.0579);
		HomeLocSelectActivity a = Robolectric.buildActivity(HomeLocSelectActivity.class).setup().get();
		// The list is ready once 香港 appears, and location is ready once the located row names 深圳.
		waitUntil(() -> textsOf(a.mListView).contains("香港") && a.getTextView(R.id.location_city).getText().toString().contains("深圳"));
		// Tapping the located row returns city code 0755 and also copies the fix's latitude into
		// App.
		click(a, R.id.ll_item);
		assertEquals("0755", chosen(a).cityCode);
		assertEquals(22.5431, App.getInstance().latitude, 1e-6);

		// A second activity chooses from the list instead of the located row.
		HomeLocSelectActivity b = Robolectric.buildActivity(HomeLocSelectActivity.class).setup().get();
		waitUntil(() -> textsOf(b.mListView).contains("香港"));
		ListView list = b.mListView.getWrappedList();
		// The click passes the adapter position, the first visible position plus the child index;
		// the 香港 row is expected to yield code 1852.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (textsOf(list.getChildAt(i)).contains("香港"))
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
		}
		assertEquals("1852", chosen(b).cityCode);
		assertEquals("香港", chosen(b).cityName);
	}

	@Test
	public void refusesBackWithoutACityAndTapsWithoutAFix() throws Exception {
		// With the provider disabled, the located row is expected to show city_local_fail.
		shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		HomeLocSelectActivity a = Robolectric.buildActivity(HomeLocSelectActivity.class).setup().get();
		waitUntil(() -> a.getString(R.string.city_local_fail).equals(a.getTextView(R.id.location_city).getText().toString()));
		// No city is stored yet, so back only toasts and the activity stays open.
		a.onBackPressed();
		waitForToast("请选择地址!");
		assertFalse(a.isFinishing());

		shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// With the provider on but no fix, the first tap turns the row to locating, and the second
		// tap still finds no fix and toasts.
		click(a, R.id.ll_item);
		assertEquals(a.getString(R.string.locating), a.getTextView(R.id.location_city).getText().toString());
		click(a, R.id.ll_item);
		waitForToast("未定位到位置");
		assertFalse(a.isFinishing());

		// Once a city code and name are in preferences, back finishes the activity and copies the
		// code into App's cityName.
		PreferenceUtils.putString("CITYCODE", "020");
		PreferenceUtils.putString("CITYNAME", "广州");
		a.onBackPressed();
		assertTrue(a.isFinishing());
		assertEquals("020", App.getInstance().cityName);
	}
}
