/*
 * Last step of registration: the user sets a password for the account passed in the "account"
 * extra, which carries the value, captcha and role. Submit is enabled once the password reaches
 * the minimum length. onSubmit encrypts the password and posts it with device details to
 * /registry/register, guarded by mRegLock so repeat taps do nothing until the response arrives. On
 * success it saves the account, broadcasts a state change, opens RegisterSuccessActivity, starts
 * IM and requests the image and video upload signatures.
 */
package com.raltator.jobnowchina.ui.activity.Login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.imkit.IMManager;
import com.raltator.jobnowchina.imkit.IMService;
import com.raltator.jobnowchina.model.AccountParam;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.IconTextField;
import com.raltator.jobnowchina.upload.CloudManager;
import com.raltator.jobnowchina.upload.ClouldUtils;
import com.raltator.jobnowchina.upload.ClouldUtils.Type;
import com.raltator.jobnowchina.upload.SignatureCallback;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.raltator.jobnowchina.util.Logger;

import java.util.concurrent.locks.ReentrantLock;

public class PasswordActivity extends BaseActivity implements TextWatcher {

	IconTextField mPasswordField;
	Button mSubmitButton;
	boolean mIsPasswordVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);

		mPasswordField = (IconTextField) findViewById(R.id.password);
		mSubmitButton = (Button) findViewById(R.id.button);

		mPasswordField.getEdit().addTextChangedListener(this);
		mPasswordField.setMaxLength(getResources().getInteger(
				R.integer.password_len));
		mPasswordField.setMinLength(getResources().getInteger(
				R.integer.password_min_len));
		mPasswordField.getRightButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mIsPasswordVisible = !mIsPasswordVisible;
						if (mIsPasswordVisible)
							mPasswordField.getEdit().setInputType(
									InputType.TYPE_CLASS_TEXT);
						else
							mPasswordField.getEdit().setInputType(
									InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				});

		// afterTextChanged ignores its argument, so passing null just sets the initial button
		// state.
		afterTextChanged(null);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// For example, with a minimum of 6, a five-character password keeps submit disabled.
		mSubmitButton.setEnabled(mPasswordField.getEdit().length() >= mPasswordField
				.getMinLength());
	}

	/**
	 * Guards against duplicate submissions. While a request is pending, the lock is held and further
	 * taps do nothing.
	 */
	ReentrantLock mRegLock = new ReentrantLock();

	public void onSubmit(View v) {

		// ReentrantLock lets the thread that holds it acquire it again, so tryLock alone would
		// succeed on a second tap from the same thread. The isLocked check blocks that.
		if (!mRegLock.isLocked() && mRegLock.tryLock())

		{

			// The earlier step must supply this extra; if it is missing, param is null and
			// getValue throws.
			final AccountParam param = (AccountParam) getIntent()
					.getSerializableExtra("account");

			Logger.debug("", "ac=" + param.getValue());
			String password = mPasswordField.getText();

			// The password is encrypted with the account value, the same way LoginActivity does
			// it, and stored on param before being sent.
			param.setPassword(DisplayUtils.encryptPassword(param.getValue(),
					password));
			JSHttp http = new JSHttp();
			http.putToBody("mobileNoOrEmail", param.getValue());
			http.putToBody("password", param.getPassword());
			http.putToBody("checkCode", param.getCaptcha());
			http.putToBody("role", param.getRole());

			http.putToBody("deviceRegistrationId", "");
			http.putToBody("deviceType", 1);
			// Unlike LoginActivity, which sends the package name and "0", this request uses a
			// fixed app name and an empty registration id.
			http.putToBody("appName", "GoJobNow");
			http.putToBody("appVersion", DisplayUtils.getVersionName(this));
			http.putToBody("mobileType", android.os.Build.MODEL);
			http.putToBody("mobileOsVersion", android.os.Build.VERSION.RELEASE);

			closeKeyboard();
			showLoading();

			http.post("/registry/register", Resp.LoginResp.class,
					new PostResponseListener() {
						@Override
						public void onPostResponse(JSHttp httpRequest,
								BaseResponse response) {
							hideLoading();
							// Any exception in the success path is swallowed. The finally block
							// still releases the lock so the user can submit again.
							try {
								if (response.success) {
									// Unlike the login flow, the account is stored only after the
									// server accepts the registration.
									User user = User.getUser();
									user.account = param.getValue();
									user.save();

									Intent intent = new Intent(
											"ACTION_USER_STATE_CHANGE");
									sendBroadcast(intent);

									// This activity is not finished, so it stays beneath the
									// success screen.
									startActivity(new Intent(
											PasswordActivity.this,
											RegisterSuccessActivity.class));

									initIM();

			                        ClouldUtils.requestSignature(PasswordActivity.this,
				                        Type.IMAGE, new SignatureCallback() {

					                        @Override
					                        public void onSignatureGet(
						                        boolean success, String type,
						                        String sign) {
						                        CloudManager.getInstance(
							                        PasswordActivity.this)
							                        .updatePhotoBucket(type, sign);
					                        }
				                        });
									
				                    ClouldUtils.requestSignature(PasswordActivity.this,
				                    	  Type.VIDEO, new SignatureCallback() {

				                    	      @Override
				                    	      public void onSignatureGet(
				                    	    		  boolean success, String type,
				                    		  String sign) {
				                    	    	  CloudManager.getInstance(
				                    	    			  PasswordActivity.this)
				                    			  .updateVideoBucket(type, sign);
				                    	      }
				                    	  });        
								} else {
									// On failure the server's message is shown, and the lock is
									// released in finally so the user can retry.
									toast(response.msg);
								}
							} catch (Exception e) {

							} finally {
								// unlock must run on the thread that took the lock; ReentrantLock
								// throws IllegalMonitorStateException otherwise.
								if (mRegLock != null && mRegLock.isLocked()) {
									mRegLock.unlock();
								}
							}

						}
					});

		}

	}

	/**
	 * Starts IM only when both the chat account and the signature are present, calling init2, then
	 * login2, then starting IMService.
	 */
	final void initIM() {
		User user = User.getUser();
		if (!TextUtils.isEmpty(user.chatAcc)
				&& !TextUtils.isEmpty(user.chatSig)) {

			IMManager.getInstance().init2(user.chatAcc, user.chatSig,
					user.chatAppId, user.chatAccountType);
			IMManager.getInstance().login2();

			startService(new Intent(this, IMService.class));
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
