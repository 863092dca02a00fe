/*
 * Shows a result message and title passed in the intent extras, then sends the user back to
 * ModifyPwdActivity from every exit. The submit button, the title bar's back button and the
 * hardware back key all take the same path.
 */
package com.raltator.jobnowchina.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.activity.BaseActivity;

public class StateActivity extends BaseActivity {

	/**
	 * Uses FLAG_ACTIVITY_CLEAR_TOP so an existing ModifyPwdActivity in the task is brought forward
	 * with the screens above it removed, then finishes this one.
	 */
	void back() {

		Intent intent = new Intent();
		intent.setClass(this, ModifyPwdActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_state);

		String title = "";
		boolean state = true;
		String state_txt = "";

		// Missing extras leave the title and message as empty strings.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			if (b.containsKey("title")) {
				title = b.getString("title");
			}

			if (b.containsKey("state_des")) {
				state_txt = b.getString("state_des");
			}

			// 如果传的是布尔值
			if (b.containsKey("state")) {
				state = b.getBoolean("state");
			}
		}

		((TextView) findViewById(R.id.state_txt)).setText(state_txt);
		setTitle(title);

		findViewById(R.id.state_Submit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent();
						intent.setClass(StateActivity.this,
								ModifyPwdActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();

					}
				});

		getTitleBar().getLeftButton().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						back();

					}
				});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes the key, so the default back handling does not also run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
}
