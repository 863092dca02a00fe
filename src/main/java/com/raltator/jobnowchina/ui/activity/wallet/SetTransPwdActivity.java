/*
 * Checks three password fields locally, then posts the login password and the new transaction
 * password to the wallet endpoint, each passed through DisplayUtils.encryptPassword together with
 * the user's account. On success the stored user is marked as having a transaction password and
 * saved, then the screen closes.
 */
package com.raltator.jobnowchina.ui.activity.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.util.DisplayUtils;

/**
 * Sets the transaction password, after the login password: the new one is typed twice.
 */
public class SetTransPwdActivity extends BaseActivity {

	EditText mLoginPwd;
	EditText mTransPwd;
	EditText mTransPwdAgain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_trans_pwd);
		setTitle(R.string.set_trans_password);
		mLoginPwd = getTextField(R.id.login_password);
		mTransPwd = getTextField(R.id.trans_password);
		mTransPwdAgain = getTextField(R.id.trans_password_again);
	}

	public void onSubmit(View view) {
		// Fields are checked in screen order, and the first empty one's hint becomes the toast.
		for (EditText field : new EditText[] { mLoginPwd, mTransPwd, mTransPwdAgain }) {
			if (TextUtils.isEmpty(field.getText())) {
				toast(field.getHint().toString());
				return;
			}
		}
		String transPwd = mTransPwd.getText().toString();
		// The match is tested before the length, so two different short entries report the
		// mismatch first.
		if (!transPwd.equals(mTransPwdAgain.getText().toString())) {
			toast("两次输入的密码不匹配");
			return;
		}
		// Only the new password's length is checked; e.g. five characters are refused and six
		// accepted.
		if (transPwd.length() < 6) {
			toast(getString(R.string.login_password_tips));
			return;
		}
		closeKeyboard();
		showLoading();
		String account = User.getUser().account;
		JSHttp http = new JSHttp();
		http.putToBody("loginPwd", DisplayUtils.encryptPassword(account, mLoginPwd.getText().toString()));
		http.putToBody("transPwd", DisplayUtils.encryptPassword(account, transPwd));
		http.post("/wallet/setTransPWD", Resp.SimpleResp.class, new PostResponseListener() {
			@Override
			public void onPostResponse(JSHttp http, BaseResponse resp) {
				hideLoading();
				if (resp.success) {
					User user = User.getUser();
					user.hasSetTransactionPwd = true;
					user.save();
					toast(R.string.trans_pwd_set_sucess);
					finish();
				} else {
					toast(resp.msg);
				}
			}
		});
	}
}
