/*
 * Lists the jobs linking the current user, as employee, with the employer whose id arrives as
 * toUID, and opens a job's detail when it is tapped. onCreate binds a JobListAdapter2 to a shared
 * list with pull loading and refreshing turned off. onAttachedToWindow triggers load, and its
 * response appends jobs to that same list before notifying the adapter.
 */
package com.raltator.jobnowchina.ui.activity.workpartner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.raltator.jobnowchina.adapter.JobListAdapter2;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.job.QuickJobDetailActivity;
import com.raltator.jobnowchina.ui.widget.BaseListView;

import java.util.ArrayList;
import java.util.List;

public class InteractJobListActivity extends BaseActivity implements OnItemClickListener {
	private BaseListView listView;
	List<Object> list;
	JobListAdapter2 mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interact_job_list);
		setTitle(getIntent().getStringExtra("title")); 
		
		listView = (BaseListView) findViewById(R.id.listView_job_list);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		
		list = new ArrayList<Object>();
		mAdapter = new JobListAdapter2(this, list);
		listView.setAdapter(mAdapter);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		load();
	}

	private void load() {
		JSHttp http = new JSHttp();
		http.putToBody("employeeId", User.getUser().getCurUid());
		// employerId falls back to 0 when the toUID extra is missing.
		http.putToBody("employerId", getIntent().getLongExtra("toUID", 0));		
		http.post("/job/interactJobs", Resp.JobPosRelListResp.class, new PostResponseListener() {
			
			@Override
			public void onPostResponse(JSHttp reqeust, BaseResponse resp) {
				if (resp.success) {
					Resp.JobPosRelListResp resp2 = (Resp.JobPosRelListResp) resp;
					// Jobs are appended rather than replacing earlier entries, so each run of load
					// adds its results to what the list already holds.
					for (NetPartTimeJob job : resp2.jobs) {
						list.add(job);
					}
					mAdapter.notifyDataSetChanged();
				} else {
					toast(resp.msg);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The header view count is subtracted because list positions include header views and the
		// adapter's positions do not.
		NetPartTimeJob job = (NetPartTimeJob) mAdapter.getItem(position - listView.getHeaderViewsCount());
		
		Intent i = new Intent(this, QuickJobDetailActivity.class);
		i.putExtra("jobId", job.id);
		startActivity(i);
	}
	
	
}
