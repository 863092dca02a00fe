/*
 * Starts recovery of the transaction password. The screen shows the signed-in account, and the
 * submit button asks the server to send a check code to it. On success it opens
 * RetrieveTrantPasswordCaptchaActivity.
 */
package com.raltator.jobnowchina.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.AccountParam;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.util.AccountUtils;

public class RetrieveTrantPasswordActivity extends BaseActivity {
	EditText mInputEd;
	private Button mSubmit;
	void getCode() {
		showLoading();
		// The empty second value is passed on to the captcha screen in the account extra.
		final AccountParam param = new AccountParam(User.getUser().account, "");
		JSHttp http = new JSHttp();
		// The request uses the stored account, not the text in mInputEd, so editing the field does
		// not change where the code is sent.
		http.putToBody("mobileNoOrEmail", User.getUser().account);
		http.post("/user/forgetPwd/transaction/sendCheckCode",Resp.SimpleResp.class, new PostResponseListener() {
			@Override
			public void onPostResponse(JSHttp http, BaseResponse baseRes) {
				// Loading is hidden on both outcomes; only a success moves on, and a failure shows
				// the server's message.
				hideLoading();
				if (baseRes.success) {
					Intent intent = new Intent(RetrieveTrantPasswordActivity.this,
							RetrieveTrantPasswordCaptchaActivity.class);
					intent.putExtra("account", param);
					startActivity(intent);
				} else {
					toast(baseRes.msg);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findtrant_step_one);
		mInputEd = (EditText) findViewById(R.id.findtrant_mobile);
		mSubmit = (Button) findViewById(R.id.findtrant_Submit);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				String uname = User.getUser().account;
				// strip the international prefix from phone accounts
				if (uname.startsWith("00") && !AccountUtils.isEmail(uname)
						&& uname.length() > 5) {
					// substring(5) drops the first five characters, so 0012345678 becomes 45678;
					// emails, and accounts of five characters or fewer, are shown unchanged.
					uname = uname.substring(5, uname.length());
				}
				mInputEd.setText(uname);
			}
		}, 100);
		setTitle(getString(R.string.find_transaction_password));
		
		mSubmit.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
	}
}
