/*
 * Shows a list of jobs, taken from the intent's data extra or fetched from the server when that
 * extra is absent, and opens a job's detail on tap. The shown exits (system back and the left and
 * right title buttons) all go through returnHome, which closes the stacked activities except the
 * two home screens and broadcasts a page selection before finishing.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltator.jobnowchina.adapter.JobListAdapter2;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.HomeActivity;
import com.raltator.jobnowchina.ui.activity.job.QuickJobDetailActivity;
import com.raltator.jobnowchina.util.ActivityStack;
import com.raltator.jobnowchina.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class HomePostSuccActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    JobListAdapter2 mAdapter;
    private ListView listView;
    /**
     * Shared by the adapter and the fetch callback; items are appended and the adapter notified,
     * never replaced.
     */
    List<Object> list;

    /**
     * The callback appends to list and notifies mAdapter, which onCreate assigns only after
     * calling load. Exceptions while handling the response are logged, not shown to the user.
     */
    private void load() {

        JSHttp http = new JSHttp();
        http.post("/job/systemPushNetWorks", Resp.RecJobListResp.class, new PostResponseListener() {

            @Override
            public void onPostResponse(JSHttp http, BaseResponse response) {
                try {

                    if (response.success) {
                        Resp.RecJobListResp resp = (Resp.RecJobListResp) response;

                        for (NetPartTimeJob job : resp.jobs) {
                            list.add(job);
                        }

                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    Logger.error("", ex.getMessage());
                }
            }
        });

    }

    /**
     * Finishes the stacked activities other than HomeActivity and HomeCenterActivity, sends the
     * viewpager_select_1 broadcast, then closes itself.
     */
    private void returnHome() {
        ActivityStack.getInstance().finishAllExcept(HomeActivity.class, HomeCenterActivity.class);
        sendBroadcast(new Intent("viewpager_select_1"));
        finish();
    }

    @Override
    public void onBackPressed() {
        returnHome();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_succ);
        setTitle(R.string.intent_detail);

        listView = (ListView) getView(R.id.listView);
        listView.setOnItemClickListener(this);

        list = new ArrayList<Object>();

        // A missing extra means nothing was passed in, so the jobs are fetched instead; a passed
        // list is copied into list.
        List<NetPartTimeJob> lala = (List<NetPartTimeJob>) getIntent().getSerializableExtra("data");

        if (lala == null) {
            load();
        } else {
            for (NetPartTimeJob lala2 : lala) {
                list.add(lala2);
            }
        }

        mAdapter = new JobListAdapter2(this, list);
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Subtracting the header count makes the position index the adapter.
        NetPartTimeJob job = (NetPartTimeJob) mAdapter.getItem(position - listView.getHeaderViewsCount());
        Intent intent = new Intent(HomePostSuccActivity.this, QuickJobDetailActivity.class);
        intent.putExtra("jobId", job.getJobId());
        startActivity(intent);
    }

    /**
     * Both title buttons behave like back.
     */
    @Override
    public void onLeftButtonPressed() {
        returnHome();
    }

    @Override
    public void onRightButtonPressed() {
        returnHome();
    }
}
