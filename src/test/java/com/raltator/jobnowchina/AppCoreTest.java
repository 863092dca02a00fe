package com.raltator.jobnowchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.db.DB;
import com.raltator.jobnowchina.imkit.IMMessage;
import com.raltator.jobnowchina.model.Constant;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.HomeActivity;
import com.raltator.jobnowchina.ui.activity.Home.HomeCenterActivity;
import com.raltator.jobnowchina.ui.activity.Home.HomePostSuccActivity;
import com.raltator.jobnowchina.ui.activity.Login.LoginActivity;
import com.raltator.jobnowchina.ui.activity.job.JobPostSuccessActivity;
import com.raltator.jobnowchina.ui.activity.setting.AboutActivity;
import com.raltator.jobnowchina.ui.activity.wallet.SetTransPwdActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.util.ActivityStack;
import com.raltator.jobnowchina.util.DisplayUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The rules of the app's core that the jobs rest on, through the screens that use them. */
public class AppCoreTest extends AppCase {

	/** An app restart: the cached user is gone and is read again from the preferences. */
	private static User restart() throws Exception {
		// Clearing the cached static forces User.getUser to rebuild the user from what save()
		// wrote, so a field kept only in memory would come back missing here.
		Field cache = User.class.getDeclaredField("s_user");
		cache.setAccessible(true);
		cache.set(null, null);
		return User.getUser();
	}

	@Test
	public void savedLoginSurvivesRestartUntilTheServerEndsTheSession() throws Exception {
		// signIn also calls save(), which the restart below needs to find anything.
		User in = signIn("13800000011", editionRole());
		User back = restart();
		assertTrue(User.isLogined());
		assertEquals(in.token, back.token);
		// AccountParam turns the phone 13800000011 into the stored account 0008613800000011, which
		// is also the key of server.accounts.
		assertEquals("0008613800000011", back.account);
		assertEquals(server.accounts.get(back.account).uid, back.getCurUid());
		assertEquals(editionRole(), back.role);
		assertEquals(server.accounts.get(back.account).chatAccount(), back.chatAcc);

		// The server forgets the session; home asks for the unread count with the stale token.
		server.sessions.remove(back.token);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Running the looper lets the rejected request's reply arrive and the app log itself out.
		waitUntil(() -> !User.isLogined());
		assertTrue(shadowOf(home.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> Constant.ACTION_USER_STATE_INVALID.equals(i.getAction())));
		// The dialog follows the invalid-state broadcast on the main looper, so it is awaited
		// rather than read at once.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
		CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
		assertEquals("登录已失效，请重新登录", dialog.message.getText().toString());
		dialog.left_btn.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The logout reached the preferences: a fresh read from them finds no token.
		assertNull(restart().token);
	}

	@Test
	public void chatRowsAreSavedUpdatedAndReadBackPerUserAndPeer() throws Exception {
		// The uid goes in as a string because the DB where-arguments below are strings.
		String uid = String.valueOf(signIn("13800000012", editionRole()).getCurUid());
		// As ChatActivity sends: saved with status 0, then the same row gets the result.
		IMMessage first = message("peer1", "你好", 1000);
		// The same object is saved, changed and saved again; the size check of 2 below shows the
		// second save updated the row instead of adding one.
		first.setStatus(0);
		assertTrue(DB.saveItem(first));
		first.setStatus(1);
		first.save();
		DB.saveItem(message("peer1", "在吗", 2000));
		DB.saveItem(message("peer2", "别人", 3000));

		List<IMMessage> rows = DB.findAllWithWhere(IMMessage.class, " userId = ? and peer = ?", uid, "peer1");
		assertEquals(2, rows.size());
		assertEquals("你好", rows.get(0).getContent());
		assertEquals(1, rows.get(0).getStatus());
		// Ordered by creatTime descending, the newest peer1 row (2000 over 1000) is the one
		// returned.
		assertEquals("在吗", DB.selectOneItem("creatTime desc", IMMessage.class, " peer = ? and userId = ? ", "peer1", uid).getContent());
		// The returned count is the number of rows deleted; the peer2 row is untouched, so it
		// remains the last item.
		assertEquals(2, DB.deleteAllWithCondition(IMMessage.class, " userId = ? and peer = ? ", uid, "peer1"));
		assertTrue(DB.findAllWithWhere(IMMessage.class, " userId = ? and peer = ?", uid, "peer1").isEmpty());
		assertEquals("别人", DB.findLastItem(IMMessage.class).getContent());
	}

	/**
	 * Builds a text message to peer with the given creation time; its status is not set here.
	 */
	private static IMMessage message(String peer, String text, long time) {
		IMMessage m = new IMMessage();
		m.setPeer(peer);
		m.setType(IMMessage.TYPE_TEXT);
		m.setContent(text);
		m.setCreatTime(time);
		return m;
	}

	@Test
	public void successScreensUnwindTheStackToHome() throws Exception {
		// The screens are built in stack order home, center, about, posted, so each later one lies
		// above the earlier ones.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		HomeCenterActivity center = Robolectric.buildActivity(HomeCenterActivity.class).setup().get();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		HomePostSuccActivity posted = Robolectric.buildActivity(HomePostSuccActivity.class,
				new Intent().putExtra("data", new ArrayList<NetPartTimeJob>())).setup().get();
		// Back on the post-success screen finishes the screens above center and itself, leaving
		// center on top.
		posted.onBackPressed();
		assertTrue(about.isFinishing() && posted.isFinishing());
		assertFalse(home.isFinishing() || center.isFinishing());
		assertSame(center, ActivityStack.getInstance().getTopActivity());

		JobPostSuccessActivity done = Robolectric.buildActivity(JobPostSuccessActivity.class).setup().get();
		// The left button of the job success screen unwinds further, down to home.
		done.getTitleBar().getLeftButton().performClick();
		assertTrue(center.isFinishing() && done.isFinishing());
		assertFalse(home.isFinishing());
		assertSame(home, ActivityStack.getInstance().getTopActivity());
	}

	@Test
	public void transactionPasswordIsHashedAsThePaymentScreensSendIt() throws Exception {
		String account = signIn("13800000013", editionRole()).account;
		SetTransPwdActivity a = Robolectric.buildActivity(SetTransPwdActivity.class).setup().get();
		// A wrong login password comes first, so the server's rejection toast is checked before
		// the real set; the found button is reused for the second try.
		type(a, R.id.login_password, "wrong1");
		type(a, R.id.trans_password, "654321");
		type(a, R.id.trans_password_again, "654321");
		ArrayList<View> ok = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
		ok.get(0).performClick();
		waitForToast("登录密码错误");
		type(a, R.id.login_password, "secret1");
		ok.get(0).performClick();
		waitForToast(a.getString(R.string.trans_pwd_set_sucess));
		// What the withdrawal and pay screens send (encrypt) matches what was set, per account.
		assertEquals(DisplayUtils.encrypt(account, "654321"), server.accounts.get(account).transPwd);
		// encrypt takes the account as input, so the same six digits under another account must
		// give a different hash.
		assertNotEquals(DisplayUtils.encrypt("0008613800000012", "654321"), server.accounts.get(account).transPwd);
		assertTrue(User.getUser().hasSetTransactionPwd);
	}
}
