/*
 * Confirmation screen shown after a job is posted. The back key and both title-bar buttons all
 * call goToHomePage, which returns to the home activity.
 */
package com.raltator.jobnowchina.ui.activity.job;

import android.os.Bundle;
import android.view.KeyEvent;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.HomeActivity;
import com.raltator.jobnowchina.util.ActivityStack;

public class JobPostSuccessActivity extends BaseActivity {

	private void goToHomePage() {
		// Pops the stack down to the home activity, then finishes this screen as well.
		ActivityStack.getInstance().popToActivity(HomeActivity.class, null);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_job_success);
		setTitle(R.string.post_job_success);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the default back handling does not run as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goToHomePage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLeftButtonPressed() {
		goToHomePage();
	}

	@Override
	public void onRightButtonPressed() {
		goToHomePage();
	}

}
