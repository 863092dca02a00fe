/*
 * Shows a list of jobs fetched from the job list query for the app's current city and location,
 * and opens a job's detail screen when a row is tapped. onCreate creates the list that the adapter
 * is built with and only then calls loadData. The response callback appends jobs to that same
 * list, refreshes the adapter and updates the count label. Both title bar buttons close all other
 * tracked activities except HomeActivity and this one, then finish this screen.
 */
package com.raltator.jobnowchina.ui.activity.workpartner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.raltator.jobnowchina.App;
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

public class RecommendJobListActivity extends BaseActivity implements OnItemClickListener {
	private ListView listView;
	
	TextView num;
	
	JobListAdapter2 mAdapter;
	
	/**
	 * Holds the rows shown by mAdapter; loadData adds to this same list object and then notifies
	 * the adapter that was built with it.
	 */
	List<Object> list;

	public void loadData() {
		try {

		JSHttp http = new JSHttp();
		http.putToBody("cityCode", App.getInstance().cityName);
		http.putToBody("jobType", "");
		http.putToBody("latitude", App.getInstance().latitude);
		http.putToBody("longitude", App.getInstance().longitude);
		http.putToBody("cityArea", "");
		http.putToBody("keyWord", "");
		// Asks for one page of size 20 starting at DEFAULT_PAGE_START; nothing in this class asks
		// for a later page.
		http.putToBody("pageStart", DEFAULT_PAGE_START);
		http.putToBody("pageSize", 20);
		http.putToBody("jobBussinessType", 0);
		
		http.post("/enterprise/base/jobListQuery", Resp.HomeJobResp.class, new PostResponseListener() {
		
			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				
				try{
					
					// On a failed response the list and count are left unchanged, and any
					// exception while reading the jobs is only logged.
					if(response.success ){
						for(NetPartTimeJob custom : ((Resp.HomeJobResp)response).jobs ){
							
							list.add(custom);
						}
						
						mAdapter.notifyDataSetChanged();
						// The label shows the list's total size after appending, e.g. 20 when the
						// first page returns 20 jobs.
						num.setText(list.size() + "");
					}
				}catch (Exception e) {
					Logger.error("", e.getMessage());
				}
			}
		
		});}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recommend_jobs);
		setTitle(R.string.recomand);

		num = (TextView) getView(R.id.text2);
		listView = (ListView) getView(R.id.listView);
		listView.setOnItemClickListener(this);
		list = new ArrayList<Object>();
		mAdapter = new JobListAdapter2(this, list);
		listView.setAdapter(mAdapter);
		
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

		// List positions count header views, so they are subtracted to get the adapter index; with
		// one header, tapping position 3 reads item 2.
		NetPartTimeJob job = (NetPartTimeJob)mAdapter.getItem(pos-listView.getHeaderViewsCount());
		
		Intent intent = new Intent(RecommendJobListActivity.this,QuickJobDetailActivity.class);
		intent.putExtra("jobId", job.getJobId());
		startActivity(intent);
	}

	@Override
	public void onRightButtonPressed() {
		ActivityStack.getInstance().finishAllExcept(HomeActivity.class,RecommendJobListActivity.class);
		finish();
	}
	
	@Override
	public void onLeftButtonPressed() {
		ActivityStack.getInstance().finishAllExcept(HomeActivity.class,RecommendJobListActivity.class);
		finish();
	}
	
}
