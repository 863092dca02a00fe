/*
 * Lets the user pick an account kind before registering. Each handler opens RegisterActivity
 * through register with a "type" extra: 1 for onPerson, 2 for onCompany.
 */
package com.raltator.jobnowchina.ui.activity.Login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.activity.BaseActivity;

public class IdentityActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identity);
	}

	/**
	 * The receiver reads the kind from the "type" extra, so both handlers must go through here
	 * with the same key.
	 */
	private void register(int type) {
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	public void onPerson(View v) {
		register(1);
	}

	public void onCompany(View v) {
		register(2);
	}
}
