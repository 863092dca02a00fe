/*
 * Drives the intention list of HomeCenterActivity through its action sheet. Two lapsed intentions
 * are placed straight into the server's intention map; one is deleted, and the other is
 * reactivated and then deleted. pick taps a row and idles the main looper so the sheet appears. It
 * then finds the ListView in the dialog's decor view, asserts its item texts against the expected
 * actions, and taps the named one, idling again so the action runs.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.MyIntent;
import com.raltator.jobnowchina.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Intention;
import server.Jobs;

/** Through ActionSheetDialog: a tap on one of my intentions offers its actions, and the one picked is done. */
public class HomeCenterActivityCustomerTest extends AppCase {

	/**
	 * Builds a lapsed intention (valid false) directly in the server's map rather than through an
	 * endpoint; createTime takes the id's value.
	 */
	private static Intention idle(User me, int industry) {
		Intention i = new Intention();
		i.id = Jobs.of(server).newIntentionId();
		i.person = server.accounts.get(me.account);
		i.industryId = industry;
		i.valid = false;
		i.createTime = i.id;
		Jobs.of(server).intentions.put(i.id, i);
		return i;
	}

	/**
	 * Depth-first search returning v itself if it is a ListView, else the first ListView among its
	 * descendants, else null.
	 */
	private static ListView listIn(View v) {
		if (v instanceof ListView)
			return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView found = listIn(((ViewGroup) v).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	/** Taps the row, checks the actions its sheet offers, and taps the one with that text. */
	private static void pick(ListView rows, int row, String action, String... offered) {
		// The row index serves as both position and id.
		rows.performItemClick(rows.getChildAt(row), row, row);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog sheet = ShadowDialog.getLatestDialog();
		ListView items = listIn(sheet.getWindow().getDecorView());
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < items.getChildCount(); i++)
			texts.add(((TextView) items.getChildAt(i)).getText().toString());
		assertEquals(Arrays.asList(offered), texts);
		// Every caller names an action that is also in offered, so once the assertion passes
		// indexOf finds it.
		int p = texts.indexOf(action);
		items.performItemClick(items.getChildAt(p), p, p);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theActionPickedIsTheOneDone() throws Exception {
		User me = signIn("13800000611", User.ROLE_PERSON);
		Intention older = idle(me, 1), newer = idle(me, 2);
		HomeCenterActivity a = Robolectric.buildActivity(HomeCenterActivity.class).setup().get();
		click(a, R.id.op2);
		ListView rows = a.findViewById(R.id.list_view);
		// Both rows must exist as laid-out children as well as adapter items, because pick taps
		// them by child view.
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2 && rows.getChildCount() == 2);

		// an idle intention offers reactivation before deletion: the second item deletes it
		pick(rows, 0, "删除", "重新激活", "删除");
		// Row 0 is the newer intention; deleting it removes it from the server map and leaves one
		// row, while older stays lapsed.
		waitUntil(() -> !Jobs.of(server).intentions.containsKey(newer.id) && rows.getChildCount() == 1);
		assertFalse(older.valid);

		// the first item reactivates it; then deletion is the only action left
		pick(rows, 0, "重新激活", "重新激活", "删除");
		// After reactivation the server object is valid and the adapter's item reports active, so
		// its sheet then offers deletion alone.
		waitUntil(() -> older.valid && ((MyIntent) rows.getAdapter().getItem(0)).isActive);
		pick(rows, 0, "删除", "删除");
		// The server map and the list are awaited one after the other, so an emptied server with a
		// stale list would still wait.
		waitUntil(() -> Jobs.of(server).intentions.isEmpty());
		waitUntil(() -> rows.getAdapter().isEmpty());
		assertTrue(rows.getAdapter().isEmpty());
	}
}
