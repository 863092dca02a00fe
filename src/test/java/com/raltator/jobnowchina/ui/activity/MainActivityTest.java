/*
 * Checks that the manifest declares the developer screen, then starts it by an explicit intent. As
 * a guest it sends the user to log in and shows a login button. As a signed-in user each of its
 * buttons opens its screen, and the right title button logs out, goes to login and switches its
 * text back. start is the one way the screen is built here.
 */
package com.raltator.jobnowchina.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.Login.LoginActivity;
import com.raltator.jobnowchina.ui.activity.auth.AuthStatusActivity;
import com.raltator.jobnowchina.ui.activity.job.PostNetPartTimeJobActivity;
import com.raltator.jobnowchina.ui.activity.job.PostQuickJobActivity;
import com.raltator.jobnowchina.ui.activity.resume.CompanyCompleteInfoActivity;
import com.raltator.jobnowchina.ui.activity.resume.EducationActivity;
import com.raltator.jobnowchina.ui.activity.resume.PersonalCompleteInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The developer screen, declared in the manifest and started by intent; its buttons open their screens. */
public class MainActivityTest extends AppCase {

	/**
	 * The explicit intent is built on the application context, as an outside launch would be.
	 */
	private static MainActivity start() {
		Context app = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
	}

	@Test
	public void itsButtonsOpenTheirScreens() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// getActivityInfo throws NameNotFoundException when the component is not declared, so this
		// line fails for a missing entry.
		assertEquals(MainActivity.class.getName(),
				app.getPackageManager().getActivityInfo(new ComponentName(app, MainActivity.class), 0).name);
		// a guest is sent to log in
		MainActivity guest = start();
		// Building the screen as a guest is enough to start the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
		assertEquals("登录", guest.getTitleBar().getRightTextButton().getText().toString());

		User u = signIn("13700001741", editionRole());
		MainActivity a = start();
		assertEquals("退出", a.getTitleBar().getRightTextButton().getText().toString());
		click(a, R.id.button4);
		// button4 opens the company or the person info screen, depending on the signed-in user's
		// role.
		Class<? extends BaseActivity> info = u.isCompnay() ? CompanyCompleteInfoActivity.class : PersonalCompleteInfoActivity.class;
		next(a, info);
		click(a, R.id.button5);
		// The auth status screen receives sign 0; the default of -1 would show that the extra was
		// missing.
		assertEquals(0, next(a, AuthStatusActivity.class).getIntent().getIntExtra("sign", -1));
		click(a, R.id.button22);
		next(a, PostQuickJobActivity.class);
		click(a, R.id.button24);
		next(a, PostNetPartTimeJobActivity.class);
		click(a, R.id.button23);
		next(a, EducationActivity.class);

		// While logged in, the right title button logs out.
		a.getTitleBar().getRightTextButton().performClick();
		assertFalse(User.isLogined());
		next(a, LoginActivity.class);
		assertEquals("登录", a.getTitleBar().getRightTextButton().getText().toString());
	}
}
