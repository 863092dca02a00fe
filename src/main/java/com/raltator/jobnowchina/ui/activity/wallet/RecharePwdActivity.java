/*
 * Second recharge step: it shows the amount picked on the previous screen, takes the trade
 * password and captcha, and posts the recharge. onCreate binds the views and fills the amount from
 * the "amount" extra. onClick sends the captcha button to a 60-second countdown and the submit
 * button to onSubmit. onSubmit posts to /wallet/recharge; on success it opens
 * RechargeSucessActivity with the response, and on failure it toasts the server message. The only
 * state shared across calls is the countdown timer, which onDestroy cancels.
 */
package com.raltator.jobnowchina.ui.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.ListCellEditView;
import com.raltator.jobnowchina.util.DisplayUtils;

public class RecharePwdActivity extends BaseActivity {

    ListCellEditView mAmountView;
    ListCellEditView mPasswordView;
    EditText mCaptchaView;
    Button mCaptchaButton;
    /**
     * Holds the most recently started countdown so onDestroy can cancel it; each captcha tap
     * replaces the reference with a new timer.
     */
    CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rechare_pwd);

        mAmountView = (ListCellEditView) findViewById(R.id.amount);
        mAmountView.getTitleView().setText(R.string.recharge_number);
        mPasswordView = (ListCellEditView) findViewById(R.id.password);
        mPasswordView.getTitleView().setText(R.string.trade_pwd);
        mPasswordView.getTextView().setHint(R.string.trade_pwd_hint);
        // Masks the typed characters, since this field holds the trade password that onSubmit
        // encrypts and sends.
        mPasswordView.setPasswrodInputType();
        mCaptchaView = (EditText) findViewById(R.id.captcha);
        mCaptchaButton = (Button) findViewById(R.id.buttonCaptcha);

        // The extra is the raw text RechargeActivity read from its amount field, for example
        // "100", shown here with the yuan suffix and later sent unchanged as rechargeAmount.
        String balance = getIntent().getStringExtra("amount");
        mAmountView.getTextView().setText(balance + getString(R.string.yuan));

    }

    /**
     * Handles only the captcha and submit ids; a click from any other view falls through the
     * switch and does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonCaptcha: {
                // Disabling before starting the timer means further taps cannot start overlapping
                // countdowns until onFinish re-enables the button.
                mCaptchaButton.setEnabled(false);
                // the captcha button stays disabled for 60 seconds, showing the remaining seconds
                mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates the remaining time, so with 59,400 ms left
                        // the label ends in 59.
                        mCaptchaButton.setText("重新获取" + (millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        mCaptchaButton.setEnabled(true);
                    }
                }.start();
                break;
            }
            case R.id.buttonSubmit:
                onSubmit();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The timer stays null until the captcha button is first pressed; cancelling stops ticks
        // from touching the button after the activity is destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    protected void onSubmit() {
        // The matching hideLoading runs in the response listener on both the success and failure
        // branches.
        showLoading();
        JSHttp http = new JSHttp(this);
        http.putToBody("rechargeAmount", getIntent().getStringExtra("amount"));
        // The card chosen in RechargeActivity; 0 charges the card rechargeInfo named.
        http.putToBody("cardId", getIntent().getLongExtra("cardId", 0));
        // The typed password is not sent as-is; it goes through encryptPassword together with the
        // current user's account.
        http.putToBody("transactionPassword", DisplayUtils.encryptPassword(User.getUser().account,mPasswordView.getTextView().getText().toString()));
        http.post("/wallet/recharge", Resp.RechargeResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp http, BaseResponse response) {
                hideLoading();
                if (response.success) {
                    Intent intent = new Intent(RecharePwdActivity.this, RechargeSucessActivity.class);
                    // The cast holds because the post named Resp.RechargeResp.class;
                    // RechargeSucessActivity reads this object back with getSerializableExtra
                    // under the same "data" key.
                    intent.putExtra("data", (Resp.RechargeResp) response);
                    RecharePwdActivity.this.startActivity(intent);
                } else {
                    toast(response.msg);
                }
            }
        });
    }
}
