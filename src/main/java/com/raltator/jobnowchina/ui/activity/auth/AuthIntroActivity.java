package com.raltator.jobnowchina.ui.activity.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;

/**
 * Entry of verification: says what it needs, then opens the person or the company form. It closes
 * with RESULT_OK when the form does.
 */
public class AuthIntroActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_intro);
		setTitle(R.string.auth_info_title);
		getTextView(R.id.txt_auth_des).setText(User.getUser().isPerson() ? R.string.auth_person_txt : R.string.auth_opt_str);
	}

	public void onAuth(View view) {
		startActivityForResult(new Intent(this, User.getUser().isPerson() ? AuthPersonActivity.class
				: AuthOptUploadActivity.class), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
