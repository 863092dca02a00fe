/*
 * Shows the user's score total and a list of score entries fetched from the server, and links to
 * the score rules screen. onCreate inflates the layout and wires the views and the adapter through
 * init. Each onResume posts to the score home page endpoint and, on a successful reply, replaces
 * the adapter's contents and the score text. onClick handles the back and rules buttons.
 */
package com.raltator.jobnowchina.ui.activity.score;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltator.jobnowchina.adapter.ScoreListAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.ScoreInfo;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.util.Logger;

public class ScoreActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    ScoreListAdapter<ScoreInfo> adapter;
    TextView scoreTV;

    /**
     * Must run after setContentView, because getView looks views up in the inflated layout. The
     * adapter is created once here and refilled by every load.
     */
    private void init() {
        getView(R.id.actionButton1).setOnClickListener(this);
        getView(R.id.actionButton3).setOnClickListener(this);
        listView = (ListView) getView(R.id.listview);
        scoreTV = (TextView) getView(R.id.score);
        adapter = new ScoreListAdapter<>(this);
        listView.setAdapter(adapter);
    }

    /**
     * The reply arrives in the listener. When success is false nothing changes, so the previous
     * list and score stay on screen.
     */
    private void load() {
        new JSHttp().post("/score/scoreHomePage", Resp.ScoreInfoListResp.class,
                new PostResponseListener() {
                    @Override
                    public void onPostResponse(JSHttp jsHttp, BaseResponse response) {
                        try {
                            Resp.ScoreInfoListResp info = (Resp.ScoreInfoListResp) response;
                            if (info.success) {
                                // Clears the list first so that repeated resumes do not append the
                                // same entries again.
                                adapter.removeAll();
                                // Appending an empty string turns the score into text before it is
                                // set on the view.
                                scoreTV.setText(info.score + "");
                                adapter.add(info.infos);
                                adapter.reload();
                            }
                        } catch (Exception e) {
                            // Any exception from the cast or the view updates is only logged, and
                            // the screen keeps its previous state.
                            Logger.error("", e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mall_view:
                startActivity(new Intent(this, MallActivity.class));
                break;
            case R.id.actionButton1:
                onBackPressed();
                break;
            case R.id.actionButton3:
                startActivity(new Intent(this, ScoreRuleActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the score each time the screen comes back
        // to the foreground.
        load();
    }
}
