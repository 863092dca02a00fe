/*
 * Collects a phone number or e-mail, keeps the submit button enabled only while the field is
 * non-empty, and on submit posts the account to the check-code endpoint. A successful reply hands
 * the AccountParam, with its role set, and the server's seconds value to CaptchaActivity; a failed
 * reply shows the server message as a toast. The terms link opens TermActivity.
 */
package com.raltator.jobnowchina.ui.activity.Login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.AccountParam;
import com.raltator.jobnowchina.model.Resp.CaptchaResp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.IconTextField;

/**
 * First registration step: a phone number or e-mail for the role of the "type" extra (1 person,
 * 2 company; the edition's role without it) gets a check code, then CaptchaActivity checks it.
 */
public class RegisterActivity extends BaseActivity implements TextWatcher {

	IconTextField mAccountField;
	Button mSubmitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setTitle(R.string.register);
		mSubmitButton = (Button) findViewById(R.id.button);
		mAccountField = (IconTextField) findViewById(R.id.account);
		// Caps typing at the account_len integer resource, one limit for both phone numbers and
		// e-mails.
		mAccountField.setMaxLength(getResources().getInteger(R.integer.account_len));
		mAccountField.getEdit().addTextChangedListener(this);
		// Called once by hand so the button starts disabled for the empty field; the Editable
		// argument is never read, so passing null is harmless.
		afterTextChanged(null);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		mSubmitButton.setEnabled(mAccountField.getEdit().length() > 0);
	}

	public void onTerm(View view) {
		startActivity(new Intent(this, TermActivity.class));
	}

	/**
	 * Validation runs before the role is set and before any request, so an invalid account costs
	 * only a toast. Only the account value goes into the request body; the role reaches the next
	 * screen inside the serialized param.
	 */
	public void sendCaptcha(View view) {
		final AccountParam param = new AccountParam(mAccountField.getText());
		if (!param.valid()) {
			toast("请输入正确的手机或者邮箱");
			return;
		}
		param.setRole(getIntent().getIntExtra("type", User.isBusinessVersion() ? 2 : 1));
		closeKeyboard();
		showLoading();
		JSHttp http = new JSHttp();
		http.putToBody("mobileNoOrEmail", param.getValue());
		http.post("/registry/sendCheckCode", CaptchaResp.class, new PostResponseListener() {
			@Override
			public void onPostResponse(JSHttp http, BaseResponse resp) {
				hideLoading();
				if (resp.success) {
					Intent intent = new Intent(RegisterActivity.this, CaptchaActivity.class);
					intent.putExtra("account", param);
					intent.putExtra("seconds", ((CaptchaResp) resp).seconds);
					startActivity(intent);
				} else {
					toast(resp.msg);
				}
			}
		});
	}
}
