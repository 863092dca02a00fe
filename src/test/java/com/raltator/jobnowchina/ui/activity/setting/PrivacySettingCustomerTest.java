/*
 * A person signs in, opens privacy from settings, and turns off one switch on the resume page and
 * one on the job page. Each tap is checked against the account's preferences kept by the server.
 * Both pages are then opened again from the same privacy screen to show the saved state, and a
 * change the server refuses is shown reverting. The two pages are one activity class, told apart
 * only by the row that opened them.
 */
package com.raltator.jobnowchina.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.widget.Switcher;

import org.junit.Test;

import server.Account;
import server.BackendServer;

/** A person limits who sees the resume and the work experience; the server keeps it and the screens show it again. */
public class PrivacySettingCustomerTest extends AppCase {

	private static Switcher sw(Activity a, int id) {
		return (Switcher) a.findViewById(id);
	}

	@Test
	public void keepsWhoMaySeeTheResumeAndTheJobs() throws Exception {
		Account a = server.accounts.get(signIn("13700001731", User.ROLE_PERSON).account);
		SettingActivity settings = SettingActivityTest.settings();
		click(settings, R.id.privacy);
		PrivacyActivity privacy = next(settings, PrivacyActivity.class);

		click(privacy, R.id.resume);
		PrivacySettingActivity resume = next(privacy, PrivacySettingActivity.class);
		waitUntil(() -> sw(resume, R.id.sw_company).getOn());
		SettingActivityTest.tap(sw(resume, R.id.sw_company));
		// Polling the server-side preference rather than the switch proves the change was sent,
		// since the tap alone flips the switch on screen.
		waitUntil(() -> a.prefs.getIntValue("accessResumeEnterprise") == 0);

		click(privacy, R.id.job);
		PrivacySettingActivity job = next(privacy, PrivacySettingActivity.class);
		waitUntil(() -> sw(job, R.id.sw_strangers).getOn());
		SettingActivityTest.tap(sw(job, R.id.sw_strangers));
		waitUntil(() -> a.prefs.getIntValue("accessJobAnonymous") == 0);

		click(privacy, R.id.resume);
		PrivacySettingActivity again = next(privacy, PrivacySettingActivity.class);
		// Waiting for a switch that stayed on shows the page has loaded before its other switches
		// are read. Company now off and strangers still on show that each page keeps only its own
		// change.
		waitUntil(() -> sw(again, R.id.sw_friends).getOn());
		assertFalse(sw(again, R.id.sw_company).getOn());
		assertTrue(sw(again, R.id.sw_strangers).getOn());
		click(privacy, R.id.job);
		PrivacySettingActivity jobAgain = next(privacy, PrivacySettingActivity.class);
		waitUntil(() -> sw(jobAgain, R.id.sw_company).getOn());
		assertFalse(sw(jobAgain, R.id.sw_strangers).getOn());

		// A change the server refuses is undone on the screen, which says why.
		server.on("/user/modifyUserPreference", r -> BackendServer.error(1, "暂时无法修改"));
		SettingActivityTest.tap(sw(jobAgain, R.id.sw_friends));
		waitForToast("暂时无法修改");
		assertTrue(sw(jobAgain, R.id.sw_friends).getOn());
	}
}
