/*
 * Collects a phone number or email on the first password-recovery screen and asks the server to
 * send a check code to it. Every edit of the account field runs afterTextChanged, which keeps the
 * button enabled only while the field holds text. sendCaptcha validates the input through
 * AccountParam, posts it to the send-check-code endpoint with a loading indicator shown, and on
 * success opens RetrievePasswordCaptchaActivity. The AccountParam and the server's seconds value
 * travel to that screen as Intent extras.
 */
package com.raltator.jobnowchina.ui.activity.Login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.AccountParam;
import com.raltator.jobnowchina.model.Resp.CaptchaResp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.IconTextField;

public class RetrievePasswordActivity extends BaseActivity implements TextWatcher {

    IconTextField mAccountField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_password);

        mAccountField = (IconTextField) findViewById(R.id.account);
        mAccountField.getEdit().addTextChangedListener(this);
        // Caps typed input at the account_len integer resource.
        mAccountField.setMaxLength(getResources().getInteger(R.integer.account_len));
        // Run once by hand, with null, so the button state matches the empty field at start; the
        // Editable argument is never read, so null is harmless.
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
        Button button = (Button) findViewById(R.id.button);
        // Checks only that the field is non-empty; the format check happens later in sendCaptcha,
        // so text such as "abc" enables the button but then gets the invalid-input toast.
        button.setEnabled(mAccountField.getEdit().length() > 0);
    }

    public void sendCaptcha(View view) {
        String value = mAccountField.getText();
        // Declared final so the anonymous listener can put this same object into the Intent.
        final AccountParam param = new AccountParam(value);
        // An invalid value shows a toast asking for a correct phone or email, and no request is
        // sent.
        if (!param.valid()) {
            toast("请输入正确的手机或者邮箱");
        } else {
            closeKeyboard();

            showLoading();
            JSHttp http = new JSHttp();
            http.putToBody("mobileNoOrEmail", param.getValue());
            http.post("/user/forgetPwd/sendCheckCode", CaptchaResp.class, new PostResponseListener() {
                @Override
                public void onPostResponse(JSHttp http, BaseResponse resp) {
                    hideLoading();

                    // Error code 100005 is checked before success and only shows the server
                    // message; this branch never navigates.
                    if (resp.errorCode == 100005) {
                    	toast(resp.msg);
                    } else {
                        if (resp.success) {
                            Intent intent = new Intent(RetrievePasswordActivity.this, RetrievePasswordCaptchaActivity.class);
                            intent.putExtra("account", param);
                            // The cast depends on CaptchaResp.class being the response type passed
                            // to post; seconds is forwarded to the next screen as the "seconds"
                            // extra.
                            intent.putExtra("seconds", ((CaptchaResp) resp).seconds);
                            startActivity(intent);
                        } else {
                            toast(resp.msg);
                        }
                    }
                }
            });
        }
    }
}
