/*
 * Drives a person's identity verification from the mine tab to the status page. A nickname and
 * name are posted to the person profile before the app signs in. The identity form refuses an
 * empty real name first. It accepts the submit only after the name, ID number and a finished photo
 * upload. The server account then records CREATED, the name, the ID number and the photo URL.
 */
package com.raltator.jobnowchina.ui.activity.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.UploadImg;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.setting.PersonalCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Account;

/** A person with a complete profile verifies his identity from the mine tab; the status page shows it submitted. */
public class AuthPersonActivityCustomerTest extends AppCase {

	@Test
	public void submitsTheIdentityWithAPhoto() throws Exception {
		// The profile is set through the API with its own login token, so the app session begins
		// with a complete profile.
		post("/person/info/modify", new JSONObject().fluentPut("nickName", "小张").fluentPut("name", "张三"),
				login("13700000041", User.ROLE_PERSON));
		signIn("13700000041", User.ROLE_PERSON);
		PersonalCenterActivity mine = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		click(mine, R.id.auth);
		AuthIntroActivity intro = next(mine, AuthIntroActivity.class);
		clickText(intro, "立即认证");
		AuthPersonActivity auth = next(intro, AuthPersonActivity.class);
		// Submitting the empty form must stop at the real-name check before any other field is
		// looked at.
		auth.getTitleBar().getRightTextButton().performClick();
		waitForToast("真实姓名不能为空!");

		inputFor(auth, auth.findViewById(R.id.inputview_item_name), "张三");
		inputFor(auth, auth.findViewById(R.id.inputview_item_idno), "11010519491231002X");
		pickPhoto(auth, R.id.btn_opt_upload);
		// The photo upload finishes asynchronously; status 1 on the button's UploadImg tag marks
		// it done, and submitting earlier would be refused.
		waitUntil(() -> auth.findViewById(R.id.btn_opt_upload).getTag() instanceof UploadImg
				&& ((UploadImg) auth.findViewById(R.id.btn_opt_upload).getTag()).status == 1);
		auth.getTitleBar().getRightTextButton().performClick();
		AuthStatusActivity status = next(auth, AuthStatusActivity.class);
		waitUntil(() -> textsOf(status.findViewById(R.id.ll_child)).contains("提交审核"));

		Account a = server.accounts.get("0008613700000041");
		assertEquals("CREATED", a.authStatus);
		assertEquals("张三", a.idName);
		assertEquals("11010519491231002X", a.idNumber);
		// The photo is sent as a URL under the test server's /files/ path.
		assertTrue(a.verification.getString("image").startsWith(server.host() + "/files/"));
	}
}
