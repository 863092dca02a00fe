/*
 * Each test reaches settings the way a user does, through the title button of the mine screen, and
 * then walks its rows. The rows are notification switches read back from the account's server
 * preferences, a feedback form whose stored record is checked field by field, about, cache
 * clearing, the version check with and without a newer version, and logging out. The guest view is
 * checked before signing in, so the hidden account rows are seen without a session. The static
 * helpers tap and settings are shared with the privacy test in the same package.
 */
package com.raltator.jobnowchina.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.ListCellEditView;
import com.raltator.jobnowchina.ui.widget.Switcher;
import com.raltator.jobnowchina.util.DisplayUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.Account;
import server.CenterApi;

/** Settings from the mine tab: notifications kept at the server, feedback, about, cache, update and log out; guests see no account rows. */
public class SettingActivityTest extends AppCase {

	/** A finger taps the switch: it turns on touch down and the tap reaches the screen. */
	static void tap(Switcher s) {
		// Both events carry the same down time and the up follows 50 ms later, so the pair reads
		// as one short press at (5,5) rather than a drag. Idling the main looper then runs
		// whatever the switch posted.
		long t = SystemClock.uptimeMillis();
		s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		s.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SettingActivity settings() throws Exception {
		PersonalCenterActivity mine = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		mine.mFragment.getTitleBar().getRightButton().performClick();
		return next(mine, SettingActivity.class);
	}

	@Test
	public void keepsNotificationsAndFeedback() throws Exception {
		Account a = server.accounts.get(signIn("13700001721", editionRole()).account);
		SettingActivity settings = settings();
		// Privacy is hidden for a company user and shown otherwise, so the expected visibility
		// follows the role signed in for this edition.
		assertEquals(User.getUser().isCompnay() ? View.GONE : View.VISIBLE, settings.findViewById(R.id.privacy).getVisibility());
		click(settings, R.id.notice);
		NoticeSettingActivity notice = next(settings, NoticeSettingActivity.class);
		Switcher msg = (Switcher) notice.findViewById(R.id.sw_msg);
		waitUntil(() -> msg.getOn());
		tap(msg);
		assertFalse(msg.getOn());
		waitUntil(() -> a.prefs.getIntValue("pushSystemMsg") == 0);
		assertEquals(1, a.prefs.getIntValue("pushGroupChatMsg"));
		click(settings, R.id.notice);
		NoticeSettingActivity again = next(settings, NoticeSettingActivity.class);
		// Opening notices again must load the kept values: group chat still on and system messages
		// off.
		waitUntil(() -> ((Switcher) again.findViewById(R.id.sw_group_chat)).getOn());
		assertFalse(((Switcher) again.findViewById(R.id.sw_msg)).getOn());

		click(settings, R.id.feedback);
		FeedbackActivity feedback = next(settings, FeedbackActivity.class);
		View send = feedback.getTitleBar().getRightTextButton();
		click(feedback, R.id.type);
		ShadowDialog.getLatestDialog().findViewById(R.id.wheel_complete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With a type chosen but no text, send stays disabled; typing the text enables it.
		assertFalse(send.isEnabled());
		type(feedback, R.id.editText, "希望多些夜班工作");
		assertTrue(send.isEnabled());
		((ListCellEditView) feedback.findViewById(R.id.email)).getTextView().setText("lin@example.com");
		send.performClick();
		waitUntil(() -> feedback.isFinishing());
		JSONObject kept = CenterApi.feedback(server).get(0);
		// The four stored fields are joined with bars, so a single assertion shows all of them
		// when it fails.
		assertEquals("希望多些夜班工作|lin@example.com|1|" + a.uid, kept.getString("feedback") + "|"
				+ kept.getString("contact") + "|" + kept.getIntValue("type") + "|" + kept.getLongValue("systemUid"));
	}

	@Test
	public void showsAboutCleansChecksTheVersionAndLogsOut() throws Exception {
		SettingActivity guest = settings();
		for (int row : new int[] { R.id.password, R.id.notice, R.id.privacy, R.id.feedback, R.id.logout })
			assertEquals(View.GONE, guest.findViewById(row).getVisibility());
		Account a = server.accounts.get(signIn("13700001722", editionRole()).account);
		SettingActivity settings = settings();
		click(settings, R.id.about);
		AboutActivity about = next(settings, AboutActivity.class);
		assertTrue(textsOf(about.getWindow().getDecorView()).contains("工资直接进钱包"));
		click(settings, R.id.clean);
		waitForToast("清理完成");

		click(settings, R.id.update);
		waitForToast("当前已是最新版本");
		// a newer version is reported: the update dialog leads to the store
		post("/appversion/check", new JSONObject().fluentPut("appName", settings.getPackageName())
				.fluentPut("fullVer", DisplayUtils.getFullVersion(settings) + ".1"), null);
		// The earlier check found no newer release; after the posted fullVer, which is one segment
		// longer than the installed one, the same row now reports an update.
		click(settings, R.id.update);
		// The dialog is shown only once the check answers, so the test waits for the latest dialog
		// to be a showing CommonDialog instead of reading it at once.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
		CommonDialog update = (CommonDialog) ShadowDialog.getLatestDialog();
		assertEquals("发现新版本，是否更新？", update.message.getText().toString());
		update.right_btn.performClick();
		Intent store = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().startsWith("http://play.google.com/store/apps/details"));
		update.dismiss();

		click(settings, R.id.logout);
		CommonDialog logout = (CommonDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定退出登录吗？", logout.message.getText().toString());
		// The left button confirms. The user is logged out locally at once and settings finishes,
		// but the server token is cleared later, hence the wait.
		logout.left_btn.performClick();
		assertFalse(User.isLogined());
		assertTrue(settings.isFinishing());
		waitUntil(() -> a.token == null);
	}
}
