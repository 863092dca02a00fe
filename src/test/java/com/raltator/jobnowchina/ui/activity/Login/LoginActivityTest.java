/*
 * Logs in through the login screen against the test server. With the right password, the app's
 * user is stored and its token matches a server session. A wrong password, or an account
 * registered for the other edition's role, shows a toast and leaves the user logged out.
 */
package com.raltator.jobnowchina.ui.activity.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.widget.IconTextField;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Log in with the edition's role; the other edition's accounts are refused. */
public class LoginActivityTest extends AppCase {

	private LoginActivity typeIn(String phone, String password) {
		// A fresh login screen is built on each call, so every attempt starts from empty fields.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((IconTextField) a.findViewById(R.id.account)).getEdit().setText(phone);
		((IconTextField) a.findViewById(R.id.password)).getEdit().setText(password);
		return a;
	}

	@Test
	public void logsInWithThePassword() throws Exception {
		register("13800000001", "secret1", editionRole());
		LoginActivity a = typeIn("13800000001", "secret1");
		assertTrue(a.findViewById(R.id.buttonSubmit).isEnabled());
		click(a, R.id.buttonSubmit);
		waitForToast("登录成功");
		assertTrue(User.isLogined());
		// The stored account is the phone number with a 00086 prefix: 13800000001 becomes
		// 0008613800000001.
		assertEquals("0008613800000001", User.getUser().account);
		assertEquals(server.sessions.get(User.getUser().token).account, User.getUser().account);
	}

	@Test
	public void refusesWrongPasswordAndOtherEdition() throws Exception {
		register("13800000002", "secret1", editionRole());
		click(typeIn("13800000002", "secret2"), R.id.buttonSubmit);
		waitForToast("账号或密码错误");
		assertFalse(User.isLogined());

		// The role this edition does not use; the toast names the edition that the account belongs
		// to.
		int other = editionRole() == User.ROLE_COMPANY ? User.ROLE_PERSON : User.ROLE_COMPANY;
		register("13800000003", "secret1", other);
		click(typeIn("13800000003", "secret1"), R.id.buttonSubmit);
		waitForToast(other == User.ROLE_PERSON ? "请使用个人版登录" : "请使用企业版登录");
		assertFalse(User.isLogined());
	}
}
