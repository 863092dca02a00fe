/*
 * Shows the bank account and the amount for paying a job deposit, then passes the payment details
 * on to the password step. When the window attaches, it fetches recharge info and fills the bank
 * name, the card number and the intent's amount followed by the yuan string. Error 301006 opens a
 * binding prompt, and other errors are shown as a toast. A click forwards jobId, amount and tax
 * from the launching intent to PayDepositPwdActivity and closes this screen.
 */
package com.raltator.jobnowchina.ui.activity.job;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.util.Logger;

public class PayDepositActivity extends BaseActivity implements View.OnClickListener {

    TextView mBankName,mBankNumber,mRecharge;
    private TextView mFee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_deposit);
        setTitle(R.string.pay_deposit);
        mBankName = getTextView(R.id.bank_name);
        mBankNumber=getTextView(R.id.bank_number);
        mRecharge = getTextView(R.id.recharge_name);

    }


    /**
     * No fields are put into the request body; the loading indicator is hidden again once the
     * response arrives.
     */
    private void load(){
        showLoading(getString(R.string.loading));
        JSHttp mJSHttp = new JSHttp();
        mJSHttp.post("/wallet/rechargeInfo", Resp.RechargeInfoResp.class, new PostResponseListener(){


            @SuppressWarnings("ConstantConditions")
            @Override
            public void onPostResponse(JSHttp jsHttp, BaseResponse resp) {
                try{
                    hideLoading();
                    Resp.RechargeInfoResp response = (Resp.RechargeInfoResp) resp;
                    if(response.success){
                        mBankName.setText(response.bankName);
                        mBankNumber.setText(response.cardNumber);
                        // The amount comes from the launching intent rather than the response and
                        // is shown as given, followed by the yuan string.
                        mRecharge.setText(getIntent().getStringExtra("amount")+ getString(R.string.yuan));

                    }else{
                        // no bank card bound yet
                        if(response.errorCode == 301006){
                            showBindDialog();
                        }else{
                            toast(response.msg);
                        }
                    }
                }catch (Exception e){
                    // Exceptions while filling the views are logged by message only, and the
                    // screen keeps its current state.
                    Logger.error("",e.getMessage());
                }
            }


        });
    }

    /**
     * Both buttons only close the dialog; the go_to button opens nothing.
     */
    final void showBindDialog() {
        final CommonDialog bindDialog = new CommonDialog(this,R.style.CommonDialogStyle);
        bindDialog.show();
        bindDialog.setMessage(R.string.not_bind_dialog_tip);
        bindDialog.setLeft_btn(R.string.not_now);
        bindDialog.setLeft_Ocl(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindDialog.dismiss();
            }
        });
        bindDialog.setRight_btn(R.string.go_to);
        bindDialog.setRight_Ocl(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindDialog.dismiss();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        load();
    }

    @Override
    public void onClick(View v) {
        // Extras are copied as strings, so the password screen gets null for any extra the caller
        // did not supply.
        Intent intent = new Intent(this,PayDepositPwdActivity.class);
        Intent it = getIntent();
        intent.putExtra("jobId",it.getStringExtra("jobId"));
        intent.putExtra("amount",it.getStringExtra("amount"));
        intent.putExtra("tax",it.getStringExtra("tax"));
        startActivity(intent);
        // Finishing removes this screen from the back stack, so going back from the password step
        // skips it.
        finish();
    }
}
