/*
 * Pages through a user's jobs, either the ones they released or the ones they joined, with
 * pull-to-refresh and load-more. The type extra picks both the title and the endpoint. pageStart
 * is shared by onRefresh, onLoadMore and the response handler, and decides whether a response
 * replaces or extends list. The first load runs when the window is attached.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raltator.jobnowchina.adapter.JobListAdapter2;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.job.QuickJobDetailActivity;
import com.raltator.jobnowchina.ui.widget.BaseListView;
import com.raltator.jobnowchina.ui.widget.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class JobPostListActivity extends BaseActivity implements
        XListView.IXListViewListener {
    /**
     * Page requested by the next load; DEFAULT_PAGE_START means the first page.
     */
    int pageStart = DEFAULT_PAGE_START;
    BaseListView listView;
    JobListAdapter2 mAdapter;
    List<Object> list;
    /**
     * Taken from the intent: "post" selects released jobs, and any other value selects joined
     * jobs.
     */
    private String type = "";
    private long userId = 0;

    private void load() {
        JSHttp http = new JSHttp();
        http.putToBody("userId", userId);
        http.putToBody("pageStart", pageStart);
        // The same type test as in onCreate picks the endpoint, so the title and the data always
        // agree.
        http.post(type.equals("post") ? "/person/info/getPersonReleaseJobs":"/person/info/getPersonJoinJobs", Resp.JobPosRelListResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp http, BaseResponse response) {
                if (response.success) {
                    Resp.JobPosRelListResp resp = (Resp.JobPosRelListResp) response;

                    // A first-page response replaces the list so a refresh doesn't duplicate
                    // items, and later pages are appended; isLastPage is passed to onLoadEnd.
                    if (pageStart == DEFAULT_PAGE_START) {
                        list.clear();
                    }

                    for (NetPartTimeJob job : resp.jobs) {
                        list.add(job);
                    }

                    mAdapter.notifyDataSetChanged();
                    listView.onLoadEnd(resp.isLastPage);
                } else {
                    toast(response.msg);
                }
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        load();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_list);

        type = getIntent().getStringExtra("type");
        userId = getIntent().getLongExtra("userId",0);


        if (type.equals("post"))
        {
            setTitle(getString(R.string.post_job));
        }
        else
        {
            setTitle(getString(R.string.join_job));
        }

        // A nonzero title extra overrides the title chosen from type.
        if (getIntent().getIntExtra("title",0) != 0)
        {
            setTitle(getString(R.string.all_job));
        }

        list = new ArrayList<Object>();
        listView = (BaseListView)findViewById(R.id.listView_job_list);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        mAdapter = new JobListAdapter2(this, list);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted down by one before indexing the adapter, and only
                // NetPartTimeJob items open the detail screen with their id.
                Object obj = mAdapter.getItem(position - 1);
                if (obj instanceof NetPartTimeJob) {
                    NetPartTimeJob job = (NetPartTimeJob)obj;

                    Intent intent = new Intent(JobPostListActivity.this, QuickJobDetailActivity.class);
                    intent.putExtra("jobId",job.id);
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public void onLoadMore() {
        // Advances to the next page; its response is appended because pageStart is no longer the
        // first page.
        pageStart +=1;
        load();
    }

    @Override
    public void onRefresh() {
        // Resetting to the first page makes the response clear the list before refilling it.
        pageStart = DEFAULT_PAGE_START;
        load();
    }


}
