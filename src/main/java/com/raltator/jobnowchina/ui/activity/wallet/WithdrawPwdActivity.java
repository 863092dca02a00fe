/*
 * Reuses the RecharePwdActivity password screen for a withdrawal, retitling the screen and its
 * amount row. onSubmit posts the amount from the launching intent's amount extra, together with
 * the encrypted trade password, to /wallet/extract. On success it hands the whole response to
 * WithdrawSucessActivity as its data extra; on failure it toasts the server message.
 */
package com.raltator.jobnowchina.ui.activity.wallet;

import android.content.Intent;
import android.os.Bundle;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.model.WithdrawResp;
import com.raltator.jobnowchina.model.User;

public class WithdrawPwdActivity extends RecharePwdActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.withdraw);
		mAmountView.getTitleView().setText(R.string.withdraw_number);
	}
	
	
	@Override
    protected void onSubmit() {
    	JSHttp http = new JSHttp(this);
    	// The amount comes from the intent, not from mAmountView, so the launching screen must
    	// supply it.
    	http.putToBody("extractAmount", getIntent().getStringExtra("amount"));
    	http.putToBody("transactionPassword", DisplayUtils.encrypt(User.getUser().account, mPasswordView.getTextView().getText().toString()));
        http.post("/wallet/extract", WithdrawResp.class, new PostResponseListener() {

            @Override
            public void onPostResponse(JSHttp http, BaseResponse response) {
                if (response.success) {
                	Intent intent = new Intent(WithdrawPwdActivity.this, WithdrawSucessActivity.class);
                	intent.putExtra("data", (WithdrawResp)response);
                	startActivity(intent);
                }else{
                	toast(response.msg);
                }
            }

        });
    }
}
