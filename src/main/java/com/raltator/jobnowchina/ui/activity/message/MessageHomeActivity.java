package com.raltator.jobnowchina.ui.activity.message;

import android.os.Bundle;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.activity.BaseActivity;

/**
 * Screen that only inflates activity_message_home and keeps no state of its own.
 */
public class MessageHomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_message_home);
	}

}
