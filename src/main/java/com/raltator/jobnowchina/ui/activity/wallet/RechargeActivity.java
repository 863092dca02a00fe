/*
 * First recharge step: it loads the default bank card and fee rate from /wallet/rechargeInfo, lets
 * the user choose another card through CardListActivity, and shows the fee live as the amount is
 * typed. The network callback sets mFeeRate and mCardNo. The text watcher reads mFeeRate to
 * compute the fee. onActivityResult replaces the card fields when a card is picked. On "next", the
 * typed amount and mCardId go to RecharePwdActivity, which performs the actual charge.
 */
package com.raltator.jobnowchina.ui.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.MyCard;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.ListCellEditView;
import com.raltator.jobnowchina.util.DisplayUtils;

public class RechargeActivity extends BaseActivity {

    ListCellEditView mBankView;
    ListCellEditView mCardView;
    ListCellEditView mAmountView;
    ListCellEditView mFeeView;

    /**
     * Stays 0 until rechargeInfo responds, so any amount typed before then shows a fee of 0.00.
     */
    float mFeeRate;
    /** The card to charge: the one rechargeInfo names, until another is chosen in CardListActivity. */
    String mCardNo;
    /**
     * Only onActivityResult sets this; rechargeInfo supplies a card number but no id, so it stays
     * 0 when the user keeps the default card.
     */
    long mCardId;


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        JSHttp http = new JSHttp(this);
        http.post("/wallet/rechargeInfo", Resp.RechargeInfoResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp http, BaseResponse response) {
                Resp.RechargeInfoResp r = (Resp.RechargeInfoResp)response;
                // The fee cell is reset to 0.0 plus the yuan suffix; once text is typed, the
                // watcher rewrites it with two decimals.
                mFeeRate = r.fee;
                mCardNo = r.cardNumber;
                mBankView.getTextView().setText(r.bankName);
                mCardView.getTextView().setText(DisplayUtils.maskCardNumber(r.cardNumber));
                mFeeView.getTextView().setText(0.0f + getString(R.string.yuan));
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        mBankView = (ListCellEditView) findViewById(R.id.bank);
        mCardView = (ListCellEditView) findViewById(R.id.card_number);
        mAmountView = (ListCellEditView) findViewById(R.id.amount);
        mFeeView = (ListCellEditView) findViewById(R.id.fee);

        mBankView.getTitleView().setText(R.string.bank_open);
        mBankView.setEditRightAligned(true);
        mCardView.getTitleView().setText(R.string.bankcard_number);
        mCardView.setEditRightAligned(true);
        mAmountView.getTitleView().setText(R.string.recharge_number);
        mAmountView.getTextView().setHint(R.string.recharge_tip);
        mFeeView.getTitleView().setText(R.string.counter_fee);
        // Not focusable, so a tap on the card number opens the card list instead of the keyboard.
        mCardView.getTextView().setFocusable(false);
        mCardView.getTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current card number to the list; onActivityResult does not check
                // request code 1, so any OK result carrying data is taken as a card pick.
                startActivityForResult(new Intent(RechargeActivity.this, CardListActivity.class).putExtra("cardNo", mCardNo), 1);
            }
        });

        // Number input, which afterTextChanged relies on when it parses the text with
        // Float.valueOf.
        mAmountView.setInputType(InputType.TYPE_CLASS_NUMBER);
        mAmountView.getTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The next button is enabled only while the amount field is non-empty.
                findViewById(R.id.next).setEnabled(s.length() > 0);
                // fee shown is the entered amount times the fee rate
                float price = 0.0f;
                if(s.length() > 0) {
                    price = Float.valueOf(s.toString());
                }
                // For example, an amount of 200 with a rate of 0.006 gives 1.2, formatted as
                // "1.20" and shown with the yuan suffix.
                String str = String.format("%.2f",price*mFeeRate);
                mFeeView.getTextView().setText(str + getString(R.string.yuan));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves the previous card, bank name and id in place.
        if (resultCode == RESULT_OK && data != null) {
            MyCard card = (MyCard) data.getSerializableExtra("MyCard");
            // Number, id and bank name all come from the picked card, so the display and the id
            // later sent to RecharePwdActivity stay consistent.
            mCardNo = card.getBankNum();
            mCardId = card.getId();
            mBankView.getTextView().setText(card.getBankName());
            mCardView.getTextView().setText(DisplayUtils.maskCardNumber(mCardNo));
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:{
                Intent intent = new Intent(this, RecharePwdActivity.class);
                // The amount goes on as the raw field text; the fee shown here is not passed on.
                intent.putExtra("amount", mAmountView.getTextView().getText().toString());
                intent.putExtra("cardId", mCardId);
                startActivity(intent);
                break;
            }
        }
    }
}
