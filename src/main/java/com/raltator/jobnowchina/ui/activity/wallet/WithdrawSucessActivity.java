/*
 * Shows the receipt of a finished withdrawal from the WithdrawResp passed in the data extra:
 * amount, bank, card number, transaction code and time, each behind a fixed label.
 */
package com.raltator.jobnowchina.ui.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.util.ActivityStack;
import com.raltator.jobnowchina.model.WithdrawResp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.HomeActivity;

public class WithdrawSucessActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_sucess);
		
		getTitleBar().setRightButtonText(R.string.confirm);
		Intent intent = getIntent();
		// The data extra must be present, as WithdrawPwdActivity supplies it; the label lines
		// below all read from it.
		WithdrawResp data = (WithdrawResp) intent.getSerializableExtra("data");
		((TextView)findViewById(R.id.amount)).setText("提现金额："+data.amount+getString(R.string.yuan));
		((TextView)findViewById(R.id.bank)).setText("提现银行："+data.bank);
		((TextView)findViewById(R.id.card_number)).setText("提现卡号："+data.cardNumber);
		((TextView)findViewById(R.id.code)).setText("交易单号："+data.transCode);
		((TextView)findViewById(R.id.time)).setText("交易时间："+data.time);
	}
	
	@Override
	public void onRightButtonPressed() {
		// The confirm button set in onCreate leaves through ActivityStack.replaceWith, given the
		// wallet and home screen classes.
		ActivityStack.getInstance().replaceWith(WalletActivity.class, HomeActivity.class);
	}
}
