/*
 * Receipt screen for a finished recharge: it fills four labelled lines (amount, payment bank,
 * transaction code and time) from the Resp.RechargeResp carried in the "data" extra. The title
 * bar's right button closes everything on the ActivityStack except WalletActivity and
 * HomeActivity.
 */
package com.raltator.jobnowchina.ui.activity.wallet;

import android.os.Bundle;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.HomeActivity;
import com.raltator.jobnowchina.util.ActivityStack;

public class RechargeSucessActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_sucess);

        getTitleBar().setRightButtonText(R.string.confirm);

        // This must be the Resp.RechargeResp that RecharePwdActivity put under "data".
        Resp.RechargeResp data = (Resp.RechargeResp) getIntent().getSerializableExtra("data");
        ((TextView) findViewById(R.id.amount)).setText("充值金额：" + data.amount + getString(R.string.yuan));
        ((TextView) findViewById(R.id.bank)).setText("支付方式：" + data.bank);
        ((TextView) findViewById(R.id.code)).setText("交易单号：" + data.transCode);
        ((TextView) findViewById(R.id.time)).setText("交易时间：" + data.time);
    }

    @Override
    public void onRightButtonPressed() {
        // Finishing through ActivityStack also closes RechargeActivity and RecharePwdActivity if
        // they are on the stack, not just this screen.
        ActivityStack.getInstance().finishAllExcept(WalletActivity.class,HomeActivity.class);
    }
}
