/*
 * An account of the edition is authenticated with an ID number and approved by the server. It then
 * signs in again so the app sees the verified state. From the password screen, the test first sets
 * a transaction password, then changes it through ModifyLoginPwdActivity, and, for a person only,
 * finds it again with the ID number. Each step is checked against the account's stored transaction
 * password, kept in the form DisplayUtils.encryptPassword gives for the account.
 */
package com.raltator.jobnowchina.ui.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.setting.ModifyLoginPwdActivity;
import com.raltator.jobnowchina.ui.activity.setting.ModifyPwdActivity;
import com.raltator.jobnowchina.ui.activity.setting.StateActivity;
import com.raltator.jobnowchina.ui.activity.setting.TrantPasswordActivity;
import com.raltator.jobnowchina.ui.widget.ListCellEditView;
import com.raltator.jobnowchina.util.DisplayUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Account;
import server.ProfileApi;

/** A verified user sets the transaction password, changes it, and (a person) finds it again with the ID number. */
public class SetTransPwdActivityTest extends AppCase {

	/**
	 * Serves both as the person's ID number and as the legal representative's, because one request
	 * body covers both editions.
	 */
	static final String ID = "11010519491231002X";

	static void set(SetTransPwdActivity a, String pwd) throws Exception {
		type(a, R.id.login_password, "secret1");
		type(a, R.id.trans_password, pwd);
		type(a, R.id.trans_password_again, pwd);
		((ViewGroup) a.findViewById(R.id.login_password).getParent()).getChildAt(4).performClick();
		waitUntil(a::isFinishing);
		assertEquals("交易密码设置成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setsChangesAndFindsTheTransactionPassword() throws Exception {
		String token = login("13700000031", editionRole());
		post(User.isBusinessVersion() ? "/enterprise/authentication/modify" : "/person/authentication/modify",
				new JSONObject().fluentPut("name", "张三").fluentPut("idNumber", ID)
						.fluentPut("enterpriseCorporation", "张三").fluentPut("enterpriseIDNumber", ID), token);
		Account a = server.accounts.get("0008613700000031");
		ProfileApi.review(server, a, true, "");
		// Signing in again reloads the user, so the screens see the approved authentication.
		signIn("13700000031", editionRole());

		ModifyPwdActivity pwd = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		click(pwd, R.id.modify_transaction_password);
		// While no transaction password exists, the change row shows this toast and opens the set
		// screen instead.
		waitForToast("请先设置交易密码");
		set(next(pwd, SetTransPwdActivity.class), "654321");
		assertEquals(DisplayUtils.encryptPassword(a.account, "654321"), a.transPwd);
		assertTrue(User.getUser().hasSetTransactionPwd);

		click(pwd, R.id.modify_transaction_password);
		ModifyLoginPwdActivity change = next(pwd, ModifyLoginPwdActivity.class);
		type(change, R.id.old_password, "654321");
		type(change, R.id.new_password, "765432");
		type(change, R.id.new_agin_password, "765432");
		click(change, R.id.modify_login_Submit);
		assertEquals("修改交易密码", next(change, StateActivity.class).getTitleBar().getTextView().getText().toString());
		assertEquals(DisplayUtils.encryptPassword(a.account, "765432"), a.transPwd);

		// Finding the password by ID number is checked only for a person; the business edition
		// stops here.
		if (User.isBusinessVersion())
			return;
		click(pwd, R.id.find_transaction_password);
		TrantPasswordActivity find = next(pwd, TrantPasswordActivity.class);
		assertEquals("张三", ((ListCellEditView) find.findViewById(R.id.cardHolder)).getTextView().getText().toString());
		((ListCellEditView) find.findViewById(R.id.amount)).getTextView().setText(ID);
		click(find, R.id.next);
		set(next(find, SetTransPwdActivity.class), "876543");
		assertEquals(DisplayUtils.encryptPassword(a.account, "876543"), a.transPwd);
	}
}
