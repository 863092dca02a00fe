/*
 * Second recovery step, built on CaptchaActivity, which validates the entered code and can request
 * a new one. Both checkCaptcha and onResend read the AccountParam from the launching Intent's
 * "account" extra. checkCaptcha stores the code in it and, on success, passes it to
 * RetrievePasswordInputActivity, so the code reaches the reset request together with the account.
 * onResend posts to the same send endpoint as the first screen and restarts the countdown with the
 * server's seconds.
 */
package com.raltator.jobnowchina.ui.activity.Login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.AccountParam;
import com.raltator.jobnowchina.model.Resp.CaptchaResp;
import com.raltator.jobnowchina.model.Resp.SimpleResp;

public class RetrievePasswordCaptchaActivity extends CaptchaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds nothing beyond the superclass setup.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void checkCaptcha(String code) {
        final AccountParam accountParam = (AccountParam) getIntent().getSerializableExtra("account");
        // The code must be stored here because RetrievePasswordInputActivity sends getCaptcha()
        // along with the new password.
        accountParam.setCaptcha(code);
       JSHttp http = new JSHttp();
       http.putToBody("mobileNoOrEmail", accountParam.getValue());
        http.putToBody("checkCode", accountParam.getCaptcha());
       
        http.post("/user/forgetPwd/validateCheckCode", SimpleResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp http, BaseResponse resp) {
            	// Same handling as the first screen: code 100005 only toasts the message, with no
            	// navigation.
            	if (resp.errorCode == 100005) {
            		toast(resp.msg);
            	} else {
                    if (resp.success) {
                        Intent intent = new Intent(RetrievePasswordCaptchaActivity.this, RetrievePasswordInputActivity.class);
                        // Forwards the object that now carries both the account value and the
                        // check code.
                        intent.putExtra("account", accountParam);
                        startActivity(intent);
                    } else {
                        toast(resp.msg);
                    }
                }
            }
        });
    }

    @Override
    public void onResend(View view) {
        AccountParam accountParam = (AccountParam) getIntent().getSerializableExtra("account");
        JSHttp http = new JSHttp();
        // Only the account value is sent when requesting a new code; any earlier captcha is not
        // included.
        http.putToBody("mobileNoOrEmail", accountParam.getValue());
        http.post("/user/forgetPwd/sendCheckCode", CaptchaResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp http, BaseResponse resp) {
            	if (resp.errorCode == 100005) {
            		toast(resp.msg);
            	} else {
            		if (resp.success) {
                        toast(R.string.captcha_send_sucess);
                        // The cast depends on CaptchaResp.class being the response type given to
                        // post.
                        int seconds = ((CaptchaResp) resp).seconds;
                        // Restarts the countdown with the length the server returned.
                        startCountdown(seconds);
                    } else {
                        toast(resp.msg);
                    }
            	}
            }
        });
    }
    

}
