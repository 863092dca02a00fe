/*
 * Home screen. When the window is attached, a logged-out user is sent to the login screen, and the
 * title bar's right button either logs out or opens login, with its text kept in step with the
 * login state. onCreate registers a receiver for the ACTION_USER_STATE_CHANGE broadcast that
 * refreshes that text, and refreshes it once at start. Layout buttons routed to onButtonClick open
 * profile, authentication, job-posting or education screens, chosen by button and by the user's
 * account type or authorization status.
 */
package com.raltator.jobnowchina.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.util.Logger;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.Login.LoginActivity;
import com.raltator.jobnowchina.ui.activity.auth.AuthIntroActivity;
import com.raltator.jobnowchina.ui.activity.auth.AuthStatusActivity;
import com.raltator.jobnowchina.ui.activity.job.PostNetPartTimeJobActivity;
import com.raltator.jobnowchina.ui.activity.job.PostQuickJobActivity;
import com.raltator.jobnowchina.ui.activity.resume.CompanyCompleteInfoActivity;
import com.raltator.jobnowchina.ui.activity.resume.EducationActivity;
import com.raltator.jobnowchina.ui.activity.resume.PersonalCompleteInfoActivity;

public class MainActivity extends BaseActivity {

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs on each attach to the window, after onCreate; this screen is not finished, so it
		// stays below the login screen.
		if (!User.isLogined())
			this.startActivity(new Intent(this, LoginActivity.class));
	}

	/**
	 * Dispatches on the clicked view's id; ids not listed do nothing.
	 */
	public void onButtonClick(View v) {
		switch (v.getId()) {
		case R.id.button4:
			// Company accounts get the company form; every other user gets the personal form.
			if (User.getUser().isCompnay()) {
				startActivity(new Intent(this, CompanyCompleteInfoActivity.class));
			} else {
				startActivity(new Intent(this, PersonalCompleteInfoActivity.class));
			}
			break;

		case R.id.button5:
			// Any status other than the exact string SUCCESS opens the status page with sign set
			// to 0; SUCCESS opens the intro page.
			if (!User.getUser().hasAuthorized.equals("SUCCESS")) {
				Intent i = new Intent(MainActivity.this, AuthStatusActivity.class);
				i.putExtra("sign", 0);
				startActivity(i);
			} else {
				Intent i = new Intent(MainActivity.this, AuthIntroActivity.class);
				startActivity(i);
			}
			break;
			
		case R.id.button22:
			startActivity(new Intent(this, PostQuickJobActivity.class));
			break;
		case R.id.button24:
			startActivity(new Intent(this, PostNetPartTimeJobActivity.class));
			break;
		case R.id.button23:
			startActivity(new Intent(this, EducationActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		// Requires activity_main to contain a view tagged ActionTitleBar, or getTitleBar returns
		// null and this line throws.
		this.getTitleBar().getLeftButton().setVisibility(View.INVISIBLE);
		
		IntentFilter f = new IntentFilter("ACTION_USER_STATE_CHANGE");
		mUserStateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onUserStateChanged();
			}
		};
		// Goes through BaseActivity.registerReceiver, which also pushes the receiver onto the
		// stack used in onDestroy.
		registerReceiver(mUserStateReceiver, f);
		// Sets the button text right away, before any broadcast arrives.
		onUserStateChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Unregistering the same receiver twice throws IllegalArgumentException, which is why the
		// stack entry is dropped next.
		unregisterReceiver(mUserStateReceiver);
		// Already unregistered here, so the base class must not unregister it again
		mBroadcastReceivers.remove(mUserStateReceiver);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.debug("MainActviy", "================= onNewIntent =================");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			// The settings item is consumed with no action.
			return true;
		} else if (id == R.id.action_logout) {
			// Logout starts the login screen and then falls through to the base handler, whose
			// result is returned.
			User.logout();
			startActivity(new Intent(this, LoginActivity.class));
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onRightButtonPressed() {
		// Both branches open login, and only a logged-in user is logged out first; the refresh
		// afterwards updates the button text at once.
		if (User.isLogined()) {
			User.logout();
			this.startActivity(new Intent(this, LoginActivity.class));
		} else {
			this.startActivity(new Intent(this, LoginActivity.class));
		}
		onUserStateChanged();
	}
	
	protected void onUserStateChanged() {
		if (User.isLogined()) {
			this.getTitleBar().setRightButtonText(R.string.logout);
		} else {
			this.getTitleBar().setRightButtonText(R.string.login);
		}
	}

	@Override
	public void overrideExitTransition() {}
	
	/**
	 * Kept so that onDestroy can unregister the same instance.
	 */
	private BroadcastReceiver mUserStateReceiver;
	
}
