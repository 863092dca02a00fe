/*
 * Checks the first-run guide on the home screen: its last page's button replaces the guide with
 * the four-tab layout, and this still works after a recreate in the middle of the guide. The main
 * looper is idled after each step, because page changes, clicks and fragment work run from it. A
 * second build of the home screen checks that the guide appears only once. The launch screen, once
 * recreated, must hold a single fragment.
 */
package com.raltator.jobnowchina.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;

import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.fragment.JobTabFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The first run shows the guide pages; their entry button leads to the four tabs. */
public class HomeActivityTest extends AppCase {

	@Test
	public void guideLeadsToTheTabsOnce() {
		ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = first.get();
		// Idling lets the guide's pages be built before the adapter is read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager guide = (ViewPager) home.findViewById(R.id.view);
		assertEquals(3, guide.getAdapter().getCount());
		// The entry button sits on the third page, index 2, so the pager moves there first.
		guide.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the click, no view with id view remains on the screen.
		assertNull(home.findViewById(R.id.view));

		FragmentTabHost tabs = (FragmentTabHost) home.findViewById(android.R.id.tabhost);
		assertEquals(4, tabs.getTabWidget().getTabCount());
		// Index 2 shows the work tab, and its fragment is looked up by the menu_work string used
		// as its tag.
		HomeActivity.getInstance().showTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentByTag(home.getString(R.string.menu_work)) instanceof JobTabFragment);

		// The guide is shown on the first run only.
		first.destroy();
		ActivityController<HomeActivity> second = Robolectric.buildActivity(HomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(second.get().findViewById(R.id.view));
		assertNotNull(second.get().findViewById(android.R.id.tabhost));
		second.destroy();
	}

	@Test
	public void guideStillLeadsHomeAfterTheScreenIsRecreated() {
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		((ViewPager) c.get().findViewById(R.id.view)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		// The screen is recreated while on guide page 2, and the new instance must still show the
		// guide with its button.
		c.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager guide = (ViewPager) c.get().findViewById(R.id.view);
		guide.findViewById(R.id.button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(c.get().findViewById(R.id.view));
		c.destroy();

		// The launch screen alone keeps a single guide, with its pages inside it.
		ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
		launch.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, launch.get().getSupportFragmentManager().getFragments().size());
		launch.destroy();
	}
}
