/*
 * Transaction detail screen: it takes the TransationItem from the "item" extra, posts that item's
 * itemId to /wallet/transactionDetail, and on success fills the form from the item the server
 * returns, not the one passed in. A failed response fills nothing, so the layout's defaults stay
 * on screen. fillForm chooses between two layouts, depending on whether the item carries account
 * details.
 */
package com.raltator.jobnowchina.ui.activity.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.TransationItem;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.util.DisplayUtils;

public class TransactionDetailActivity extends BaseActivity{

    final void fillForm(TransationItem item){
        ((TextView)findViewById(R.id.textAmount)).setText(DisplayUtils.formatAmount(item.amount)+getString(R.string.yuan));
        ((TextView)findViewById(R.id.textType)).setText(item.getTypeName());
        ((TextView)findViewById(R.id.textTime)).setText(item.time);
        ((TextView)findViewById(R.id.textCode)).setText(item.code);

        // If either the account number or the name is empty, the asset row is hidden and the
        // remark shows the title. Otherwise both rows are relabelled for account name and number,
        // and the status row is shown.
        if(TextUtils.isEmpty(item.acctNo)||TextUtils.isEmpty(item.acctName)){
            findViewById(R.id.rl_textAsset).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.textRemark)).setText(item.title);
        }else{
            ((TextView)findViewById(R.id.textAsset_name)).setText(getString(R.string.trans_aliname));
            ((TextView)findViewById(R.id.textAsset)).setText(item.acctName);

            ((TextView)findViewById(R.id.textRemark_name)).setText(getString(R.string.trans_alino));
            ((TextView)findViewById(R.id.textRemark)).setText(item.acctNo);

            // The status row is made visible only in this branch; in the other branch it keeps
            // whatever visibility the layout gives it.
            findViewById(R.id.rl_status).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.textStatus)).setText(item.getStatusName());
        }
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_detail);

        // Only itemId is used from the passed item; every field shown comes from the detail
        // response.
        TransationItem item = (TransationItem)getIntent().getSerializableExtra("item");

        JSHttp http = new JSHttp(this);
        http.putToBody("id",item.itemId);
        http.post("/wallet/transactionDetail", Resp.TransactionDetailResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp http, BaseResponse response) {
                // On failure the response is ignored, with no message and no retry.
                if(response.success){
                    Resp.TransactionDetailResp r = (Resp.TransactionDetailResp)response;
                    fillForm(r.item);
                }
            }
        });
    }
}
