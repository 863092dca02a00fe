/*
 * Manages the user's bank cards. The list loads when the window attaches. The title bar's right
 * button opens NewCardActivity with a "NEWCARD" PayParam under request 408, and tapping a card
 * opens CardInfoActivity under request 415. When either returns RESULT_OK, the list is fetched
 * again, so a bind or an unbind shows up here. myCards keeps the last fetched list, and the
 * adapter is refilled from it on each load.
 */
package com.raltator.jobnowchina.ui.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltator.jobnowchina.adapter.CardListAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.MyCard;
import com.raltator.jobnowchina.model.PayParam;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class CardManagerActivity extends BaseActivity {
    private ListView listView;

    CardListAdapter adapter;
    /**
     * Holds the latest server list; each successful load clears and refills it rather than
     * appending.
     */
    List<MyCard> myCards;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_manager);
        myCards = new ArrayList<MyCard>();
        setTitle(getString(R.string.card));


        listView = (ListView) getView(R.id.listview);
        adapter = new CardListAdapter<MyCard>(this);
        listView.setAdapter(adapter);

        getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(CardManagerActivity.this, NewCardActivity.class);
                PayParam param = new PayParam();
                param.setPayType("NEWCARD");
                intent.putExtra("PayParam", param);
                startActivityForResult(intent, 408);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                MyCard card = (MyCard) parent.getItemAtPosition(position);
                Intent intent = new Intent(CardManagerActivity.this, CardInfoActivity.class);
                intent.putExtra("MyCard", card);
                startActivityForResult(intent, 415);
            }
        });
    }

    void load() {
        JSHttp http = new JSHttp(this);
        http.post("/wallet/querybankCardQueryList", Resp.BankcardlistResp.class, new PostResponseListener() {
            @Override public void onPostResponse(JSHttp http, BaseResponse response) {
                if (response.success) {
                    Resp.BankcardlistResp resp = (Resp.BankcardlistResp) response;

                    // Both myCards and the adapter are emptied before adding, so reloads after 408
                    // or 415 replace rows instead of duplicating them. A failed response keeps the
                    // rows already shown.
                    myCards.clear();
                    myCards.addAll(resp.myCards);
                    adapter.removeAll();
                    adapter.add(myCards);
                    adapter.reload();
                }
            }
        });
    }

    /**
     * Only logs; the list is not reloaded here.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug("", "--- onNewIntent --- ");
    }

    /**
     * The first fetch happens here, not in onCreate.
     */
    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        load();
        Logger.debug("", "--- onAttachedToWindow --- ");
    }


    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // reload after a card was added (408) or removed (415)
        if (resultCode == RESULT_OK) {
            // Other request codes, or a canceled result such as leaving NewCardActivity without
            // binding, leave the list unchanged.
            if (requestCode == 408 || requestCode == 415) {
                load();
            }
        }
    }
}
