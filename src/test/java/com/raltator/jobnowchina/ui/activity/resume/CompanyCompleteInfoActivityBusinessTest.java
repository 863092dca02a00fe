/*
 * Drives a company account through profile completion, from the mine screen's header to the info
 * form. The form's save button is pressed three times, each time after more is filled in. The
 * first two presses stop on a toast for the first missing item: the logo, then the main business.
 * The main-business picker runs as a separate activity started for result, and its result is
 * handed back by hand before the last save. Afterwards the server's account record and the local
 * user are checked against everything entered.
 */
package com.raltator.jobnowchina.ui.activity.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.common.PersonEvaActivity;
import com.raltator.jobnowchina.ui.activity.setting.PersonalCenterActivity;
import com.raltator.jobnowchina.ui.widget.CircularImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import server.Account;

/** A company completes its profile from the mine tab (logo, name, address, phone, main business); the server keeps it. */
public class CompanyCompleteInfoActivityBusinessTest extends AppCase {

	@Test
	public void completesTheProfile() throws Exception {
		signIn("13700000081", User.ROLE_COMPANY);
		PersonalCenterActivity mine = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		click(mine, R.id.header);
		CompanyCompleteInfoActivity info = next(mine, CompanyCompleteInfoActivity.class);
		info.getTitleBar().getRightTextButton().performClick();
		// Nothing is filled in yet, so getting the logo toast shows that the logo is the first
		// item the form checks.
		waitForToast("请上传公司标志");

		CircularImageView logo = (CircularImageView) info.findViewById(R.id.avatar);
		pickPhoto(info, R.id.avatar);
		// The URL only moves under the test server's files path once the upload has finished, so
		// the fields are typed after the image is stored.
		waitUntil(() -> logo.getUrl() != null && logo.getUrl().startsWith(server.host() + "/files/"));
		inputFor(info, info.findViewById(R.string.company_name), "快工科技");
		inputFor(info, info.findViewById(R.string.company_address), "深圳市福田区");
		inputFor(info, info.findViewById(R.string.contact_phone), "075588889999");
		info.getTitleBar().getRightTextButton().performClick();
		waitForToast("请选择主营业务");

		click(info, R.id.major_business_view);
		// Robolectric does not run the started picker on its own. The started intent is taken, the
		// picker is built from it, and its result code and intent are passed back through
		// receiveResult.
		ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
		PersonEvaActivity tags = Robolectric.buildActivity(PersonEvaActivity.class, asked.intent).setup().get();
		type(tags, R.id.edt_eva_input, "餐饮");
		click(tags, R.id.btn_eva_submit);
		tags.getTitleBar().getRightTextButton().performClick();
		shadowOf(info).receiveResult(asked.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
		info.getTitleBar().getRightTextButton().performClick();

		waitUntil(() -> info.isFinishing());
		// The account is keyed by the signed-in phone number with 00086 in front.
		Account a = server.accounts.get("0008613700000081");
		assertEquals(1, a.isCompleted);
		assertTrue(User.getUser().hasCompleteInfo);
		assertEquals("快工科技|深圳市福田区|075588889999|餐饮", a.name + "|" + a.companyAddress + "|" + a.phone + "|" + a.busunessScope);
		assertEquals(logo.getUrl(), a.avatar);
	}
}
