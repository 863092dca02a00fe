/*
 * Takes the check code sent to an account, checks it with the server, and on success moves on to
 * PasswordActivity with the account. A hidden EditText receives the typing; afterTextChanged
 * copies it into the CaptchaField, which calls onFullFilled when full, and that runs checkCaptcha.
 * startCountdown keeps Resend disabled while a CountDownTimer runs, and onResend restarts it with
 * the seconds the server returns. checkCaptcha and onResend are protected or public, so subclasses
 * can change the check and resend.
 */
package com.raltator.jobnowchina.ui.activity.Login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.AccountParam;
import com.raltator.jobnowchina.model.Resp.CaptchaResp;
import com.raltator.jobnowchina.model.Resp.SimpleResp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.CaptchaField;

/**
 * Check-code step of registration: the code sent to the "account" extra is typed into the boxes,
 * and the sixth digit checks it. Resend waits for the countdown of "seconds". Subclasses check and
 * resend the code of other flows.
 */
public class CaptchaActivity extends BaseActivity implements TextWatcher, CaptchaField.CaptchaFieldListener {

	CaptchaField mCaptchaField;
	Button mResendButton;
	CountDownTimer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_captcha);
		setTitle(R.string.title_verify_code);
		// The "account" extra is required; without it getSrcValue throws a NullPointerException.
		AccountParam param = (AccountParam) getIntent().getSerializableExtra("account");
		((TextView) findViewById(R.id.tip)).setText(getString(R.string.verification_code_tip, param.getSrcValue()));
		mCaptchaField = (CaptchaField) findViewById(R.id.captcha);
		// The code is shown as digits, not masked.
		mCaptchaField.setIsPassword(false);
		mCaptchaField.setListener(this);
		((EditText) findViewById(R.id.code)).addTextChangedListener(this);
		mResendButton = (Button) findViewById(R.id.buttonResend);
		// Without a "seconds" extra the wait is 60 seconds.
		startCountdown(getIntent().getIntExtra("seconds", 60));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each edit copies the typed text into the field that shows the code boxes.
		mCaptchaField.setCaptcha(s);
	}

	@Override
	public void onFullFilled(CaptchaField v) {
		checkCaptcha(v.getCaptcha());
	}

	/**
	 * Resend stays disabled for the given seconds, showing those left.
	 */
	protected void startCountdown(int seconds) {
		// A running timer is cancelled first, so two countdowns never write to the button at once.
		if (mTimer != null)
			mTimer.cancel();
		mResendButton.setEnabled(false);
		// The long multiply keeps large second counts from overflowing int; left / 1000 truncates,
		// so 59400 ms left shows 59.
		mTimer = new CountDownTimer(seconds * 1000L, 1000) {
			@Override
			public void onTick(long left) {
				mResendButton.setText(getString(R.string.get_again) + "(" + left / 1000 + ")");
			}

			@Override
			public void onFinish() {
				mResendButton.setText(R.string.get_again);
				mResendButton.setEnabled(true);
			}
		}.start();
	}

	protected void checkCaptcha(String code) {
		// The account is read again from the intent, and the code set on it travels with it to
		// PasswordActivity.
		final AccountParam param = (AccountParam) getIntent().getSerializableExtra("account");
		// PasswordActivity sends the code again with the registration.
		param.setCaptcha(code);
		JSHttp http = new JSHttp();
		http.putToBody("mobileNoOrEmail", param.getValue());
		http.putToBody("checkCode", code);
		http.post("/registry/validateCheckCode", SimpleResp.class, new PostResponseListener() {
			@Override
			public void onPostResponse(JSHttp http, BaseResponse resp) {
				// On success the next step opens and this screen stays below it; on failure the
				// server's message is shown and the code can be typed again.
				if (resp.success) {
					Intent intent = new Intent(CaptchaActivity.this, PasswordActivity.class);
					intent.putExtra("account", param);
					startActivity(intent);
				} else {
					toast(resp.msg);
				}
			}
		});
	}

	public void onResend(View view) {
		AccountParam param = (AccountParam) getIntent().getSerializableExtra("account");
		JSHttp http = new JSHttp();
		http.putToBody("mobileNoOrEmail", param.getValue());
		http.post("/registry/sendCheckCode", CaptchaResp.class, new PostResponseListener() {
			@Override
			public void onPostResponse(JSHttp http, BaseResponse resp) {
				if (resp.success) {
					toast(R.string.captcha_send_sucess);
					// The new wait uses the seconds from the server's reply, not the intent extra.
					startCountdown(((CaptchaResp) resp).seconds);
				} else {
					toast(resp.msg);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// startCountdown in onCreate always sets mTimer, so it is non-null here; cancelling stops
		// ticks after the screen is gone.
		mTimer.cancel();
		super.onDestroy();
	}
}
