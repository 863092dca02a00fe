/*
 * Final recovery step, built on PasswordActivity: it relabels the submit button and adds a toggle
 * on the password field's right button that switches between plain and masked text. onSubmit
 * passes the account value and the typed password through DisplayUtils.encryptPassword. It posts
 * the result together with the account and the check code stored by the previous screen. On
 * success it calls ActivityStack.finishAllExcept with LoginActivity and HomeActivity.
 */
package com.raltator.jobnowchina.ui.activity.Login;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.util.ActivityStack;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.AccountParam;
import com.raltator.jobnowchina.model.Resp.SimpleResp;
import com.raltator.jobnowchina.ui.activity.HomeActivity;

public class RetrievePasswordInputActivity extends PasswordActivity {

    /**
     * Toggle state; it starts false, so the first tap switches to visible text.
     */
    boolean mIsPasswordVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSubmitButton.setText(R.string.confirm);
        mPasswordField.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsPasswordVisible = !mIsPasswordVisible;
                if (mIsPasswordVisible) {
                    // TYPE_CLASS_TEXT alone shows the characters, while adding
                    // TYPE_TEXT_VARIATION_PASSWORD masks them again.
                    mPasswordField.getEdit().setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    mPasswordField.getEdit().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    @Override
    public void onSubmit(View view) {
        final AccountParam accountParam = (AccountParam) getIntent().getSerializableExtra("account");
        String password = mPasswordField.getText();
        // Only the value returned by encryptPassword is stored and sent; the typed password itself
        // is not put in the request.
        String securityPassword = DisplayUtils.encryptPassword(accountParam.getValue(), password);
        accountParam.setPassword(securityPassword);

       closeKeyboard();
        showLoading();
        JSHttp http = new JSHttp();
        http.putToBody("mobileNoOrEmail", accountParam.getValue());
        // Sends the check code that checkCaptcha stored in the AccountParam before forwarding it.
        http.putToBody("checkCode", accountParam.getCaptcha());
        http.putToBody("password", accountParam.getPassword());
        http.post("/user/forgetPwd/resetPwd", SimpleResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp http, BaseResponse resp) {
                hideLoading();
                // Unlike the earlier screens there is no 100005 branch; any failure just shows the
                // server message.
                if (resp.success) {
                    toast(R.string.password_reset_success);
                    ActivityStack.getInstance().finishAllExcept(LoginActivity.class, HomeActivity.class);
                } else {
                    toast(resp.msg);
                }
            }
        });
    }
}
