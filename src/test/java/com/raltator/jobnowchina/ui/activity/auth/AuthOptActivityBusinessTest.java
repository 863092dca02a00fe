/*
 * Drives a company's verification through the real screens, one after another. The enterprise name
 * is first posted through the API. The app then signs in with the same phone and taps the auth row
 * of the personal centre. Each screen is reached with next on the one before it, so the steps only
 * work in this order. The licence screen will not advance until its upload has finished, and the
 * data screen refuses a missing company name. The server's account then holds the status CREATED
 * and every field that was typed.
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
import org.robolectric.shadows.ShadowDialog;

import server.Account;

/** A company verifies itself from the mine tab, licence photo first, then its data; the status page shows it submitted. */
public class AuthOptActivityBusinessTest extends AppCase {

	@Test
	public void submitsTheLicenceAndTheCompany() throws Exception {
		// The profile is changed with a separate login token before signIn, so the app's session
		// starts from an enterprise that already has this name.
		post("/enterprise/info/modify", new JSONObject().fluentPut("name", "快工科技"), login("13700000061", User.ROLE_COMPANY));
		signIn("13700000061", User.ROLE_COMPANY);
		PersonalCenterActivity mine = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		click(mine, R.id.auth);
		AuthIntroActivity intro = next(mine, AuthIntroActivity.class);
		clickText(intro, "立即认证");
		AuthOptUploadActivity upload = next(intro, AuthOptUploadActivity.class);
		// Pressing next with no photo picked must be refused with the licence toast.
		upload.getTitleBar().getRightTextButton().performClick();
		waitForToast("请先上传营业执照!");
		pickPhoto(upload, R.id.btn_opt_upload);
		// The upload runs asynchronously: the button's tag only becomes an UploadImg with status 1
		// once the file is stored, and only then does the next press go through.
		waitUntil(() -> upload.findViewById(R.id.btn_opt_upload).getTag() instanceof UploadImg
				&& ((UploadImg) upload.findViewById(R.id.btn_opt_upload).getTag()).status == 1);
		upload.getTitleBar().getRightTextButton().performClick();

		AuthOptActivity opt = next(upload, AuthOptActivity.class);
		// Only the e-mail is filled before the first submit, so the company name is the field
		// reported missing.
		inputFor(opt, opt.findViewById(R.id.auth_opt_item_email), "hr@kuaigong.cn");
		opt.getTitleBar().getRightTextButton().performClick();
		waitForToast("请填写公司名称!");
		inputFor(opt, opt.findViewById(R.id.auth_opt_item_opname), "快工科技");
		inputFor(opt, opt.findViewById(R.id.auth_opt_item_opaddr), "深圳市福田区");
		inputFor(opt, opt.findViewById(R.id.auth_opt_item_opregno), "440301000000001");
		click(opt, R.id.auth_opt_item_optype);
		ShadowDialog.getLatestDialog().findViewById(R.id.wheel_complete).performClick();
		inputFor(opt, opt.findViewById(R.id.inputview_item_name), "李四");
		inputFor(opt, opt.findViewById(R.id.inputview_item_idno), "11010519491231002X");
		opt.getTitleBar().getRightTextButton().performClick();
		AuthStatusActivity status = next(opt, AuthStatusActivity.class);
		waitUntil(() -> textsOf(status.findViewById(R.id.ll_child)).contains("提交审核"));

		Account a = server.accounts.get("0008613700000061");
		assertEquals("CREATED", a.authStatus);
		JSONObject sent = a.verification;
		// The six fields are joined with | so that one assertion checks them all in order: name,
		// address, registration number, legal person, ID number, e-mail.
		assertEquals("快工科技|深圳市福田区|440301000000001|李四|11010519491231002X|hr@kuaigong.cn", sent.getString("name") + "|"
				+ sent.getString("address") + "|" + sent.getString("enterpriseNumber") + "|" + sent.getString("enterpriseCorporation")
				+ "|" + sent.getString("enterpriseIDNumber") + "|" + sent.getString("email"));
		assertEquals(opt.getString(R.string.opt_type_item1), sent.getString("businessType"));
		// The licence is sent as a URL on the test server's /files/ path, not as local data.
		assertTrue(sent.getString("image").startsWith(server.host() + "/files/"));
	}
}
