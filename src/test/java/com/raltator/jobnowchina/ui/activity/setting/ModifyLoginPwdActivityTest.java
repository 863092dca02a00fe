/*
 * Changes the login password through settings and checks that the server stores the new one, then
 * that each bad input is refused with its own toast. fill types the old password and the new one
 * twice, then presses submit, so each call is one attempt.
 */
package com.raltator.jobnowchina.ui.activity.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.util.DisplayUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Change the login password from the settings; the server keeps the new one. */
public class ModifyLoginPwdActivityTest extends AppCase {

	static void fill(ModifyLoginPwdActivity a, String old, String pwd, String again) {
		type(a, R.id.old_password, old);
		type(a, R.id.new_password, pwd);
		type(a, R.id.new_agin_password, again);
		click(a, R.id.modify_login_Submit);
	}

	@Test
	public void changesTheLoginPassword() throws Exception {
		String account = signIn("13700000021", editionRole()).account;
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(settings, R.id.password);
		ModifyPwdActivity pwd = next(settings, ModifyPwdActivity.class);
		click(pwd, R.id.modify_login_password);
		ModifyLoginPwdActivity modify = next(pwd, ModifyLoginPwdActivity.class);
		// The old password passed here must equal the one signIn gave the account; the next test
		// shows that a wrong old password is refused.
		fill(modify, "secret1", "secret2", "secret2");
		StateActivity state = next(modify, StateActivity.class);
		assertEquals("修改登录密码", state.getTitleBar().getTextView().getText().toString());
		// The server holds the password run through DisplayUtils.encryptPassword together with the
		// account, so the check rebuilds that value rather than comparing plain text.
		assertEquals(DisplayUtils.encryptPassword(account, "secret2"), server.accounts.get(account).password);
	}

	@Test
	public void refusesEmptyMismatchedShortAndWrongOld() throws Exception {
		String account = signIn("13700000022", editionRole()).account;
		ModifyLoginPwdActivity a = Robolectric.buildActivity(ModifyLoginPwdActivity.class,
				new Intent().putExtra("type", 1)).setup().get();
		// Each attempt trips one rule, in this order: empty new password, mismatch, fewer than 6
		// characters (abc has 3), then wrong old password.
		fill(a, "secret1", "", "");
		waitForToast("请输入新密码");
		fill(a, "secret1", "secret2", "secret3");
		waitForToast("两次输入的密码不匹配");
		fill(a, "secret1", "abc", "abc");
		waitForToast("密码至少6位");
		fill(a, "secret9", "secret2", "secret2");
		waitForToast("原密码错误");
		// After the four refused attempts, the stored password is still the original one.
		assertEquals(DisplayUtils.encryptPassword(account, "secret1"), server.accounts.get(account).password);
	}
}
