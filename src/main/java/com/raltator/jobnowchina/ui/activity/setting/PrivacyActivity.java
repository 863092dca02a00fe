/*
 * Opens the privacy settings page for the resume section, or, when the job row is tapped, for the
 * job-experience section.
 */
package com.raltator.jobnowchina.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.activity.BaseActivity;

public class PrivacyActivity extends BaseActivity {

	/**
	 * The resume row sends no type extra, so PrivacySettingActivity falls back to its TYPE_RESUME
	 * default; only the job row sets one.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resume:
			startActivity(new Intent(this, PrivacySettingActivity.class));
			break;
		case R.id.job:
			Intent intent = new Intent(this, PrivacySettingActivity.class);
			intent.putExtra("type", PrivacySettingActivity.TYPE_JOB_EXP);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
	}
}
