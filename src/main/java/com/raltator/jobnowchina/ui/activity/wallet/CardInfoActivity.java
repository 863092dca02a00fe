/*
 * Shows one bank card's details and lets the user unbind it after a confirmation dialog. The card
 * arrives as a serializable "MyCard" extra; onCreate fills the title, name, type, formatted number
 * and the single and daily limit texts. onClick opens the dialog, whose confirm button calls
 * removeCard. removeCard posts the card id and, on success, finishes with RESULT_OK so the opener
 * can reload its list.
 */
package com.raltator.jobnowchina.ui.activity.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.MyCard;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;

public class CardInfoActivity extends BaseActivity implements View.OnClickListener {
    Button unbind;

    MyCard card;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_info);
        unbind = getButton(R.id.btn_unbind);
        unbind.setEnabled(true);

        // Without the extra, card stays null and the views keep their layout defaults; removeCard
        // reads card.getId(), so unbinding needs the extra to be present.
        card = (MyCard) getIntent().getSerializableExtra("MyCard");
        if (card != null) {
            // title
            setTitle(card.getBankName());

            // content
            getTextView(R.id.tv_cardname).setText(card.getBankName());
            getTextView(R.id.tv_cardtype).setText(card.getCardTypeStr());
            getTextView(R.id.tv_cardnum).setText(card.getBankNumFormat());

            // limit amounts
            getTextView(R.id.cell_text).setText(String.valueOf(card.getOnceLimtAmount()));
            getTextView(R.id.cell_text1).setText(String.valueOf(card.getDayLimitAmount()));
        }
    }


    final void removeCard() {
        // The loading indicator is hidden in the callback whatever the outcome; a failed response
        // leaves the activity open with no result set.
        showLoading();
        JSHttp http = new JSHttp(this);
        http.putToBody("cardId", card.getId());
        http.post("/wallet/removeBankCard", Resp.BankcardlistResp.class, new PostResponseListener() {
            @Override public void onPostResponse(JSHttp http, BaseResponse response) {
                hideLoading();
                if (response.success) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }


    @Override public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_unbind:
                final CommonDialog dialog = new CommonDialog(this);
                dialog.show();
                dialog.setMessage(getString(R.string.card_tips));
                // The left button is the red confirm action that removes the card, and the right
                // button only dismisses the dialog.
                dialog.setLeft_btn(R.string.confirm);
                   dialog.setLeft_color(R.color.common_red);
                dialog.setRight_btn(R.string.cancel);
                dialog.setLeft_Ocl(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        removeCard();
                    }
                });
                dialog.setRight_Ocl(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
                break;
        }
    }

}
