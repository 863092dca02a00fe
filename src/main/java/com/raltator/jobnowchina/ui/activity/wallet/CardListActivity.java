/*
 * Lists the user's bank cards so one can be picked. The list is fetched when the window attaches,
 * and the card whose number matches the "cardNo" extra is flagged as selected. Tapping a row
 * returns that card as a "MyCard" extra with RESULT_OK and goes back. The title bar's right button
 * is hidden on this screen.
 */
package com.raltator.jobnowchina.ui.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltator.jobnowchina.adapter.CarListAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.MyCard;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;

public class CardListActivity extends BaseActivity {
    ListView listView;
    CarListAdapter adapter;

    String cardNo;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_manager);
        setTitle(getString(R.string.card));

        // cardNo may be null or empty, and then no card is marked as selected.
        cardNo = getIntent().getStringExtra("cardNo");
        getTitleBar().getRightButton().setVisibility(View.GONE);
        listView = (ListView) getView(R.id.listview);
        adapter = new CarListAdapter<MyCard>(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                MyCard card = (MyCard) parent.getItemAtPosition(position);
                // The result is set before onBackPressed, so the caller receives it when this
                // activity finishes.
                setResult(RESULT_OK, new Intent().putExtra("MyCard", card));
                onBackPressed();
            }
        });
    }

    void load() {
        JSHttp http = new JSHttp(this);
        http.post("/wallet/querybankCardQueryList", Resp.BankcardlistResp.class, new PostResponseListener() {
            @Override public void onPostResponse(JSHttp http, BaseResponse response) {
                if (response.success) {
                    Resp.BankcardlistResp resp = (Resp.BankcardlistResp) response;
                    // mark the card that was passed in as selected
                    if (!TextUtils.isEmpty(cardNo)) {
                        // Only the first card with an exactly equal number is marked, and the
                        // break stops later matches being flagged. With cardNo "1234" and two
                        // cards numbered "1234", only the first shows as selected.
                        for (MyCard card : resp.myCards) {
                            if (card.getBankNum().equals(cardNo)) {
                                card.setIsSelected(true);
                                break;
                            }
                        }
                    }
                    adapter.add(resp.myCards);
                    adapter.reload();
                }
            }
        });
    }


    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        load();
    }
}
