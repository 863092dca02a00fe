package com.raltator.jobnowchina.ui.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.Constant;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.setting.PersonalCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The VIP and credit pages from the mine tab load with the token; the page's op=jump|back and msg= commands. */
public class Html5ActivityTest extends AppCase {

	private static WebView web(Html5Activity a) {
		return (WebView) a.findViewById(R.id.webView);
	}

	/** The page sends the WebView to the URL, as a link or script of the page does, and the load finishes. */
	private static void pageGoesTo(Html5Activity a, String url) {
		WebView w = web(a);
		shadowOf(w).performSuccessfulPageLoadClientCallbacks();
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensThePagesWithTheTokenAndFollowsTheirCommands() throws Exception {
		User u = signIn("13700001711", editionRole());
		PersonalCenterActivity mine = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		click(mine, R.id.credit);
		Html5Activity credit = next(mine, Html5Activity.class);
		assertEquals("信用", credit.getTitleBar().getTextView().getText().toString());
		assertEquals(Constant.URL_CREDIT_PAGE + (User.isBusinessVersion() ? "b" : "c") + "&userId=" + u.uid
				+ "&token=" + u.token, shadowOf(web(credit)).getLastLoadedUrl());

		click(mine, R.id.vip_memeber);
		Html5Activity vip = next(mine, Html5Activity.class);
		String page = Constant.URL_VIP_PAGE + "?token=" + u.token;
		assertEquals("会员", vip.getTitleBar().getTextView().getText().toString());
		assertEquals(page, shadowOf(web(vip)).getLastLoadedUrl());

		// a page of the same site opens in a new web screen, another site in the browser
		pageGoesTo(vip, page + "#op=jump&title=pay&target=" + Constant.H5_URL_DOMAIN + "/index_pay.html");
		Html5Activity pay = next(vip, Html5Activity.class);
		assertEquals("pay", pay.getTitleBar().getTextView().getText().toString());
		assertEquals(Constant.H5_URL_DOMAIN + "/index_pay.html?token=" + u.token, shadowOf(web(pay)).getLastLoadedUrl());
		pageGoesTo(vip, page + "#op=jump&target=http://bank.example/pay");
		Intent browser = shadowOf(vip).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://bank.example/pay", browser.getDataString());

		// a command from another site is not followed; back closes the screen with the page's message
		pageGoesTo(vip, "http://bank.example/pay#op=back&msg=other");
		assertFalse(vip.isFinishing());
		pageGoesTo(vip, page + "#op=back&msg=paid");
		assertTrue(vip.isFinishing());
		waitForToast("paid");
	}
}
