/*
 * Final step of transaction-password recovery: the user types a new password twice, and after
 * local checks it is sent with the check code held in the account extra. Every way of leaving the
 * screen goes through back(), which asks for confirmation before giving up. A success opens
 * StateActivity to show the server's message; a failure keeps the user here with a toast.
 */
package com.raltator.jobnowchina.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.util.DisplayUtils;

public class RetriveTrantVerifyActivity extends BaseActivity {
	EditText newPwd;
	EditText newAginPwd;
	private Button submit;

	/**
	 * The left dialog button only closes the dialog. The right one abandons recovery by bringing
	 * ModifyPwdActivity forward with FLAG_ACTIVITY_CLEAR_TOP and then finishing this screen.
	 */
	void back() {
		final CommonDialog dialog = new CommonDialog(this,
				R.style.CommonDialogStyle);
		dialog.show();
		dialog.setMessage(R.string.find_transaction_password_alert);
		dialog.setLeft_Ocl(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setRight_Ocl(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(RetriveTrantVerifyActivity.this,
						ModifyPwdActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				onBackPressed();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrive_verify);
		setTitle(getString(R.string.title_input_passw));
		this.newPwd = (EditText) findViewById(R.id.new_password);
		this.newAginPwd = (EditText) findViewById(R.id.new_agin_password);
		submit = (Button) findViewById(R.id.modify_login_Submit);
		// Checks run in order and stop at the first failure: an empty first field, an empty second
		// field, then a mismatch. The toasts reuse each field's hint text.
		submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String newPassword = newPwd.getText().toString();
				String againNewPassword = newAginPwd.getText().toString();
				if (TextUtils.isEmpty(newPassword)) {
					toast("请输入" + newPwd.getHint().toString());
					return;
				} else if (TextUtils.isEmpty(againNewPassword)) {
					toast("请" + newAginPwd.getHint().toString());
					return;
				} else if (!(newPassword.equals(againNewPassword))) {
					toast("两次输入的密码不匹配");
					return;
				} else {
					submit(newPassword);
					return;
				}
			}
		});
		// The title-bar back button and the hardware back key both go through back(), so neither
		// one leaves without the dialog.
		getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the default back handling does not finish the
		// activity before the dialog is answered.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void submit(String pwd) {
		showLoading();
		// Requires the launching intent to carry an AccountParam under the key account. Its value
		// is the recipient, and its captcha is sent as checkCode.
		final AccountParam account = (AccountParam) getIntent().getSerializableExtra("account");
		JSHttp http = new JSHttp();
		http.putToBody("mobileNoOrEmail", account.getValue());
		// The password is passed through DisplayUtils.encryptPassword together with the signed-in
		// user's account, not the value from the extra.
		http.putToBody("password", DisplayUtils.encryptPassword(User.getUser().account, pwd));
		http.putToBody("checkCode", account.getCaptcha());
		http.post("/user/forgetPwd/transaction/resetPwd", Resp.SimpleResp.class, new PostResponseListener() {
			@Override
			public void onPostResponse(JSHttp http, BaseResponse baseRes) {
				hideLoading();
				if (baseRes.success) {
					Intent intent = new Intent(
							RetriveTrantVerifyActivity.this,
							StateActivity.class);
					intent.putExtra("title",
							getString(R.string.find_transaction_password));
					intent.putExtra("state_des", baseRes.msg);
					intent.putExtra("state", true);
					startActivity(intent);
				} else {
					toast(baseRes.msg);
				}
			}
		});
	}
}
