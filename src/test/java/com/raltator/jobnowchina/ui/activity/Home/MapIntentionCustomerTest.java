/*
 * Exercises publishing job intentions by long press on the map of PersonalNearbyActivity, then
 * listing and deleting them. longPress holds a synthetic touch past the long-press timeout by
 * advancing the main looper's clock between down and up. publishAt confirms the address sheet that
 * follows and fills the release dialog. The test checks that an empty description only toasts and
 * that the stored coordinates match the camera target. It also checks that HomeCenterActivity
 * lists both intentions and that a long press on a row in the marker's dialog deletes one.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import static com.raltator.jobnowchina.ui.activity.Home.PersonalNearbyCustomerTest.locations;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.JobIntent;
import com.raltator.jobnowchina.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Intention;
import server.Jobs;

/** On the person's map: intentions published at long-pressed points, listed and one deleted. */
@Config(qualifiers = "h1200dp")
public class MapIntentionCustomerTest extends AppCase {

	/** A finger held still on the view at (x, y) for the long-press time. */
	static void longPress(View v, float x, float y) {
		// Down and up share downTime t; the up's event time is read after the clock has moved.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idling 100 ms past the timeout lets the pending long-press check run while the finger is
		// still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Only markers carrying a JobIntent are counted as the user's intentions.
	 */
	static List<Marker> mine(AMap map) {
		List<Marker> list = new ArrayList<Marker>();
		for (Marker m : map.getMarkers()) {
			if (m.getObject() instanceof JobIntent)
				list.add(m);
		}
		return list;
	}

	/** Long-presses the point and publishes an intention there with the description. */
	static void publishAt(View map, float x, float y, String description) throws Exception {
		longPress(map, x, y);
		// Waits for a dialog that has txt_map_long_cancel, so an earlier dialog is not mistaken
		// for the sheet; its text must contain 区, part of the point's address.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_map_long_cancel) != null);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(textsOf(sheet.getWindow().getDecorView()).contains("区"));
		// Clicking txt_map_long_cancel is expected to open the release dialog, which becomes the
		// latest dialog once the looper idles.
		sheet.findViewById(R.id.txt_map_long_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog release = ShadowDialog.getLatestDialog();
		((EditText) release.findViewById(R.id.edt_release_job)).setText(description);
		release.findViewById(R.id.release_job_sure).performClick();
		// Cleared so that the next call's wait cannot pick up this call's dialogs.
		ShadowDialog.reset();
	}

	@Test
	public void publishesListsAndDeletesIntentionsOnTheMap() throws Exception {
		signIn("13900000261", User.ROLE_PERSON);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(22.5431);
		fix.setLongitude(114.0579);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locations()).simulateLocation(fix);
		PersonalNearbyActivity a = Robolectric.buildActivity(PersonalNearbyActivity.class).setup().get();
		MapView view = a.findViewById(R.id.map);
		AMap map = view.getMap();
		// tv_search stays disabled without a fix, so its enabling shows the fix has arrived.
		waitUntil(() -> a.findViewById(R.id.tv_search).isEnabled());

		// the middle of the map is the camera's target; a point to its right lies east of it
		LatLng centre = map.getCameraPosition().target;
		// An empty description must be refused with a toast and add no marker.
		publishAt(view, view.getWidth() / 2f, view.getHeight() / 2f, "");
		waitForToast("请填写求职意向");
		publishAt(view, view.getWidth() / 2f, view.getHeight() / 2f, "想找周末的收银工作");
		waitUntil(() -> mine(map).size() == 1);
		// A point 200 pixels right of centre should land east of the target, checked against the
		// stored longitude.
		publishAt(view, view.getWidth() / 2f + 200, view.getHeight() / 2f, "会开车，找送货");
		waitUntil(() -> mine(map).size() == 2);
		// Copied in the map's iteration order; index 0 is expected to be the centre intention and
		// index 1 the eastern one.
		List<Intention> held = new ArrayList<Intention>(Jobs.of(server).intentions.values());
		assertEquals(centre.latitude, held.get(0).latitude, 1e-6);
		assertEquals(centre.longitude, held.get(0).longitude, 1e-6);
		assertTrue(held.get(1).longitude > centre.longitude);
		assertEquals("想找周末的收银工作|会开车，找送货", held.get(0).advantages + "|" + held.get(1).advantages);

		// both on the centre sheet's list too
		HomeCenterActivity center = Robolectric.buildActivity(HomeCenterActivity.class).setup().get();
		click(center, R.id.op2);
		ListView rows = center.findViewById(R.id.list_view);
		waitUntil(() -> rows.getChildCount() == 2);
		assertTrue(textsOf(rows).contains("想找周末的收银工作") && textsOf(rows).contains("会开车，找送货"));

		// a tap on one of my markers lists them; a long press on a row deletes it
		map.clickMarker(mine(map).get(0));
		// Clicking one of the user's markers is expected to open a dialog that lists both
		// intentions.
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview_job_intent);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getChildCount());
		assertTrue(textsOf(list).contains("想找周末的收银工作") && textsOf(list).contains("会开车，找送货"));
		// The long-click listener is called directly on row 0; deleting the centre intention
		// leaves only the eastern one's marker and one server entry.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		waitUntil(() -> mine(map).size() == 1);
		assertEquals(held.get(1).id, ((JobIntent) mine(map).get(0).getObject()).id);
		assertEquals(1, Jobs.of(server).intentions.size());
	}
}
