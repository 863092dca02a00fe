/*
 * Walks through registration from the login screen's register link, reading the code the server
 * last issued. It checks that the server account has the edition's role and that the app already
 * holds its token. Logout goes through the mine tab's title button, the settings screen and a
 * confirm dialog. Separate tests cover an ended session and bad input at each step. toCodeStep and
 * openMineTab are the shared paths into the flow.
 */
package com.raltator.jobnowchina.ui.activity.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TabWidget;

import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.StartApp;
import com.raltator.jobnowchina.ui.activity.HomeActivity;
import com.raltator.jobnowchina.ui.activity.setting.SettingActivity;
import com.raltator.jobnowchina.ui.widget.ActionTitleBar;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.IconTextField;
import com.raltator.jobnowchina.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.Account;
import server.BackendServer;

/**
 * Register (account, code, password, success page), then log in with it and log out from the mine tab;
 * logged out also when the server ends the session (error 100001).
 */
@Config(shadows = {StartApp.RealTabHost.class, StartApp.RealTabSpec.class})
public class RegisterActivityTest extends AppCase {

	// Sets the text of an IconTextField's inner EditText.
	static void typeInto(android.app.Activity a, int id, String text) {
		((IconTextField) a.findViewById(id)).getEdit().setText(text);
	}

	/** From the login screen's register link to the code step of the given phone. */
	CaptchaActivity toCodeStep(String phone) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.buttonReg);
		RegisterActivity reg = next(login, RegisterActivity.class);
		typeInto(reg, R.id.account, phone);
		click(reg, R.id.button);
		return next(reg, CaptchaActivity.class);
	}

	@Test
	public void registersThenLogsInAndOut() throws Exception {
		CaptchaActivity code = toCodeStep("13700000001");
		// The code comes from the server for the prefixed account; typing it alone moves on to the
		// password step, with no button press.
		type(code, R.id.code, BackendServer.lastCheckCode("0008613700000001"));
		PasswordActivity pwd = next(code, PasswordActivity.class);
		typeInto(pwd, R.id.password, "secret1");
		click(pwd, R.id.button);
		RegisterSuccessActivity done = next(pwd, RegisterSuccessActivity.class);
		assertEquals(editionRole() == User.ROLE_COMPANY ? "完善企业资料" : "完善个人资料",
				done.<android.widget.TextView>findViewById(R.id.textView9).getText().toString());
		// Registration alone leaves the app logged in with the new account's server token.
		Account a = server.accounts.get("0008613700000001");
		assertEquals(editionRole(), a.role);
		assertEquals(a.token, User.getUser().token);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		typeInto(login, R.id.account, "13700000001");
		typeInto(login, R.id.password, "secret1");
		click(login, R.id.buttonSubmit);
		waitForToast("登录成功");
		assertEquals(a.token, User.getUser().token);

		ActivityController<HomeActivity> home = openMineTab();
		home.get().getWindow().getDecorView().<ActionTitleBar>findViewWithTag(ActionTitleBar.TAG).getRightButton().performClick();
		SettingActivity settings = next(home.get(), SettingActivity.class);
		// The home screen is paused while settings is in front and resumed afterwards, and only
		// then does the mine tab show its not-logged-in text.
		home.pause();
		click(settings, R.id.logout);
		((CommonDialog) ShadowDialog.getLatestDialog()).left_btn.performClick();
		waitUntil(() -> a.token == null);
		assertFalse(User.isLogined());
		assertTrue(settings.isFinishing());
		home.resume();
		assertEquals(View.VISIBLE, home.get().findViewById(R.id.text_not_login).getVisibility());
	}

	@Test
	public void endedSessionLogsOutAndOffersLogin() throws Exception {
		// After signIn, the test relies on the following server-side login ending the app's
		// session, so opening the mine tab logs the app out.
		signIn("13700000003", editionRole());
		login("13700000003", editionRole());
		ActivityController<HomeActivity> home = openMineTab();
		waitUntil(() -> !User.isLogined());
		CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
		assertEquals("登录已失效，请重新登录", dialog.message.getText().toString());
		dialog.left_btn.performClick();
		next(home.get(), LoginActivity.class);
	}

	/** The home screen past its first-run guide, on the mine tab. */
	static ActivityController<HomeActivity> openMineTab() {
		// Clearing first_run skips the guide. Tab index 3 is the mine tab, and the looper is idled
		// so its content is attached.
		PreferenceUtils.putBoolean("first_run", false);
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		((TabWidget) home.get().findViewById(android.R.id.tabs)).getChildTabViewAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	@Test
	public void refusesBadAccountWrongCodeAndShortPassword() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The button stays disabled until an account is typed.
		assertFalse(reg.findViewById(R.id.button).isEnabled());
		// A five-digit account is neither a phone number nor an email, so it is refused with a
		// toast.
		typeInto(reg, R.id.account, "12345");
		click(reg, R.id.button);
		waitForToast("请输入正确的手机或者邮箱");

		CaptchaActivity code = toCodeStep("13700000002");
		String right = BackendServer.lastCheckCode("0008613700000002");
		// The wrong code is chosen to differ from the right one: 000000, unless the right code is
		// 000000, in which case 111111.
		type(code, R.id.code, right.equals("000000") ? "111111" : "000000");
		waitForToast("验证码错误");

		type(code, R.id.code, right);
		PasswordActivity pwd = next(code, PasswordActivity.class);
		typeInto(pwd, R.id.password, "12345");
		// A five-character password keeps the button disabled, and by then no server account
		// exists for the phone.
		assertFalse(pwd.findViewById(R.id.button).isEnabled());
		assertNull(server.accounts.get("0008613700000002"));
	}
}
