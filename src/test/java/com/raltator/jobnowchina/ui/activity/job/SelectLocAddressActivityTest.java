/*
 * Drives the job address picker through the location search screen and back again. The add button
 * starts the search for a result. The test types a keyword into that screen, picks a tip and then
 * a place, and reads the `LocationResult` it returns. That result is fed back to the picker with
 * `receiveResult`. The picker's own result is a JSON array whose first entry carries the same
 * coordinates, city code and district under other keys.
 */
package com.raltator.jobnowchina.ui.activity.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.activity.common.LocationSearchActivity;
import com.raltator.jobnowchina.ui.activity.common.LocationSearchActivity.LocationResult;
import com.raltator.jobnowchina.ui.widget.ListCellAddAddressView;
import com.raltator.jobnowchina.ui.widget.SearchTextField;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Through the location picker: a job address found by keyword comes back with its coordinates and city. */
public class SelectLocAddressActivityTest extends AppCase {

	/**
	 * Reads the text of view `id` in the list's visible child `i`; `i` counts from the first
	 * visible row.
	 */
	private static String row(ListView list, int i, int id) {
		return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
	}

	@Test
	public void anAddressFoundByKeywordComesBackWithItsPlace() throws Exception {
		SelectLocAddressActivity s = Robolectric.buildActivity(SelectLocAddressActivity.class).setup().get();
		click(s, R.id.add);
		// The search screen is built from the very intent that the picker started, so its result
		// can later be handed back against that request.
		ShadowActivity.IntentForResult ask = shadowOf(s).getNextStartedActivityForResult();
		LocationSearchActivity l = Robolectric.buildActivity(LocationSearchActivity.class, ask.intent).setup().get();
		EditText keyword = ((SearchTextField) l.findViewById(R.id.search_field)).getEdit();
		ListView tips = l.findViewById(R.id.tipListView), places = l.findViewById(R.id.poiListView);

		// one character asks for no tips; two do
		keyword.requestFocus();
		keyword.setText("海");
		waitUntil(() -> true);
		// A single character leaves the tips list invisible.
		assertEquals(View.INVISIBLE, tips.getVisibility());
		keyword.setText("海岸");
		waitUntil(() -> tips.getVisibility() == View.VISIBLE && tips.getChildCount() > 0);
		// With two characters the tips list shows, and its first row is the keyword's match "海岸城".
		assertEquals("海岸城", ((TextView) tips.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());

		// the tip picked is looked up and listed first, with the places around it
		tips.performItemClick(tips.getChildAt(0), 0, 0);
		// Picking a tip fills the places list, with the tip's own place as row 0 and others after
		// it, so more than one row is awaited.
		waitUntil(() -> places.getVisibility() == View.VISIBLE && places.getChildCount() > 1);
		assertEquals("海岸城", row(places, 0, R.id.textView1));
		assertEquals("广东省深圳市南山区文心五路33号", row(places, 0, R.id.textView2));
		places.performItemClick(places.getChildAt(0), 0, 0);

		// Choosing a place closes the search at once with `RESULT_OK`; the coordinates are
		// compared within 1e-9.
		assertTrue(l.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
		Intent back = shadowOf(l).getResultIntent();
		LocationResult place = (LocationResult) back.getSerializableExtra(LocationResult.NAME);
		assertEquals("广东省深圳市南山区文心五路33号", place.address);
		assertEquals(22.5172, place.lati, 1e-9);
		assertEquals(113.9355, place.longi, 1e-9);
		assertEquals("0755", place.cityCode);
		assertEquals("南山区", place.district);

		// the job's address list shows it and hands it on with its place
		shadowOf(s).receiveResult(ask.intent, Activity.RESULT_OK, back);
		LinearLayout rows = s.findViewById(R.id.address_content);
		// One chosen place gives exactly one address row, titled with the place's address.
		assertEquals(1, rows.getChildCount());
		assertEquals(place.address, ((ListCellAddAddressView) rows.getChildAt(0)).getTitleView().getText().toString());
		View done = s.getTitleBar().getRightTextButton();
		assertEquals(View.VISIBLE, done.getVisibility());
		done.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		// The result's "data" extra is a JSON array string. The first entry renames the fields:
		// `lati`→`addressLat`, `longi`→`addressLon`, `district`→`areaName`, with `cityCode` kept
		// as it is.
		JSONObject saved = JSON.parseArray(shadowOf(s).getResultIntent().getStringExtra("data")).getJSONObject(0);
		assertEquals(22.5172, saved.getDoubleValue("addressLat"), 1e-9);
		assertEquals(113.9355, saved.getDoubleValue("addressLon"), 1e-9);
		assertEquals("0755", saved.getString("cityCode"));
		assertEquals("南山区", saved.getString("areaName"));
		assertEquals(2, shadowOf(s).getResultIntent().getIntExtra("hide", 0));
	}
}
