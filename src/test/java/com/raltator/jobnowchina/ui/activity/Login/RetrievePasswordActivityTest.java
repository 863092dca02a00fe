/*
 * Resets a forgotten password through three screens opened from the login screen: account, code
 * and new password. After the reset all three finish and the login screen stays open. The server's
 * stored password must equal DisplayUtils.encryptPassword of the prefixed account and the new
 * password, so it is compared in the form the app produces.
 */
package com.raltator.jobnowchina.ui.activity.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.widget.IconTextField;
import com.raltator.jobnowchina.util.DisplayUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.BackendServer;

/** A forgotten login password is reset from the login screen with a code; the server keeps the new one. */
public class RetrievePasswordActivityTest extends AppCase {

	@Test
	public void resetsThePasswordWithACode() throws Exception {
		register("13700000011", "secret1", editionRole());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.buttonPwd);
		RetrievePasswordActivity retrieve = next(login, RetrievePasswordActivity.class);
		((IconTextField) retrieve.findViewById(R.id.account)).getEdit().setText("13700000011");
		click(retrieve, R.id.button);
		RetrievePasswordCaptchaActivity code = next(retrieve, RetrievePasswordCaptchaActivity.class);
		type(code, R.id.code, BackendServer.lastCheckCode("0008613700000011"));
		RetrievePasswordInputActivity input = next(code, RetrievePasswordInputActivity.class);
		((IconTextField) input.findViewById(R.id.password)).getEdit().setText("secret2");
		click(input, R.id.button);
		waitForToast("密码重置成功");
		assertTrue(code.isFinishing() && retrieve.isFinishing() && input.isFinishing());
		assertFalse(login.isFinishing());
		assertEquals(DisplayUtils.encryptPassword("0008613700000011", "secret2"),
				server.accounts.get("0008613700000011").password);
	}
}
