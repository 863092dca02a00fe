/*
 * Sets up a refused verification through the API, then checks how the status page shows it. The
 * role follows the edition under test, and so does the API area, /enterprise or /person. After a
 * submit, ProfileApi.review refuses it with a reason. The signed-in app goes from the auth row
 * straight to the status page instead of the intro. The resubmit button leads back to the intro.
 */
package com.raltator.jobnowchina.ui.activity.auth;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.setting.PersonalCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.ProfileApi;

/** A refused verification shows its history and reason from the mine tab's auth row, and can be submitted again. */
public class AuthStatusActivityTest extends AppCase {

	@Test
	public void showsTheHistoryAndOffersToResubmit() throws Exception {
		String token = login("13700000051", editionRole());
		// Business builds post under /enterprise, others under /person; both areas receive the
		// same body.
		String area = User.isBusinessVersion() ? "/enterprise" : "/person";
		post(area + "/info/modify", new JSONObject().fluentPut("name", "张三"), token);
		// Both the person keys and the enterprise keys are sent, so one body serves either
		// edition.
		post(area + "/authentication/modify", new JSONObject().fluentPut("name", "张三").fluentPut("idNumber", "11010519491231002X")
				.fluentPut("enterpriseCorporation", "张三").fluentPut("enterpriseIDNumber", "11010519491231002X"), token);
		// false refuses the submission; the string is the reason that must appear on the page.
		ProfileApi.review(server, server.accounts.get("0008613700000051"), false, "照片不清晰");
		signIn("13700000051", editionRole());

		PersonalCenterActivity mine = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		click(mine, R.id.auth);
		AuthStatusActivity status = next(mine, AuthStatusActivity.class);
		waitUntil(() -> textsOf(status.findViewById(R.id.ll_child)).contains("审核失败"));
		String shown = textsOf(status.findViewById(R.id.ll_child));
		// The submitted entry must come before the failed one in the page text, and the refusal
		// reason must be shown.
		assertTrue(shown, shown.indexOf("提交审核") < shown.indexOf("审核失败") && shown.contains("照片不清晰"));
		click(status, R.id.btn_submit);
		next(status, AuthIntroActivity.class);
	}
}
