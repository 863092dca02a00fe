/*
 * Reuses CaptchaActivity's screen and overrides two of its methods. checkCaptcha validates the
 * code against the transaction-password endpoint, and onResend requests a new code there and
 * restarts the countdown with the returned seconds. Both methods read the account from the account
 * extra.
 */
package com.raltator.jobnowchina.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.AccountParam;
import com.raltator.jobnowchina.model.Resp.CaptchaResp;
import com.raltator.jobnowchina.model.Resp.SimpleResp;
import com.raltator.jobnowchina.ui.activity.Login.CaptchaActivity;

/**
 * Check-code step of finding the transaction password; the checked code goes on with the account
 * to RetriveTrantVerifyActivity, which sets the new password.
 */
public class RetrieveTrantPasswordCaptchaActivity extends CaptchaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.find_transaction_password));
	}

	@Override
	protected void checkCaptcha(String code) {
		final AccountParam param = (AccountParam) getIntent().getSerializableExtra("account");
		// The code is set on the param before the request, so the account passed on after success
		// carries the checked code.
		param.setCaptcha(code);
		JSHttp http = new JSHttp();
		http.putToBody("mobileNoOrEmail", param.getValue());
		http.putToBody("checkCode", code);
		http.post("/user/forgetPwd/transaction/validateCheckCode", SimpleResp.class, new PostResponseListener() {
			@Override
			public void onPostResponse(JSHttp http, BaseResponse resp) {
				if (resp.success) {
					Intent intent = new Intent(RetrieveTrantPasswordCaptchaActivity.this, RetriveTrantVerifyActivity.class);
					intent.putExtra("account", param);
					startActivity(intent);
				} else {
					toast(resp.msg);
				}
			}
		});
	}

	@Override
	public void onResend(View view) {
		AccountParam param = (AccountParam) getIntent().getSerializableExtra("account");
		JSHttp http = new JSHttp();
		http.putToBody("mobileNoOrEmail", param.getValue());
		http.post("/user/forgetPwd/transaction/sendCheckCode", CaptchaResp.class, new PostResponseListener() {
			@Override
			public void onPostResponse(JSHttp http, BaseResponse resp) {
				if (resp.success) {
					toast(R.string.captcha_send_sucess);
					// The countdown restarts only after a successful send, using the server's
					// seconds value.
					startCountdown(((CaptchaResp) resp).seconds);
				} else {
					toast(resp.msg);
				}
			}
		});
	}
}
