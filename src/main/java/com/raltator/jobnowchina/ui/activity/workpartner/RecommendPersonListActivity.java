/*
 * Shows people from the person list query for the app's current city and location, and opens a
 * person's detail screen on tap. onCreate sets up the list and adapter, retitles the screen when
 * the isRigister extra is true, and calls loadData. The callback hides the loading indicator and
 * either appends the returned people and shows how many came back, or toasts the server's message.
 * After registration the right button keeps only this screen and HomeActivity and finishes;
 * otherwise it opens job management for the job extra.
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
import com.raltator.jobnowchina.adapter.HunterListAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.JobIntent;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.Home.PersonDetailActivity;
import com.raltator.jobnowchina.ui.activity.HomeActivity;
import com.raltator.jobnowchina.ui.activity.postjob.JobManagerActivity;
import com.raltator.jobnowchina.util.ActivityStack;

public class RecommendPersonListActivity extends BaseActivity implements OnItemClickListener {
	private ListView listView;

	TextView num;
	
	/**
	 * Items are the JobIntent entries returned in the response's intents list.
	 */
	HunterListAdapter<JobIntent> mAdapter;

	public void loadData() {
		
		try {

		JSHttp http = new JSHttp();
		http.putToBody("cityArea", "");
		http.putToBody("cityCode", App.getInstance().cityName);
		http.putToBody("gender", "");
		http.putToBody("intention", "");
		http.putToBody("keyWord", "");
		http.putToBody("latitude", App.getInstance().latitude);
		http.putToBody("longitude", App.getInstance().longitude);
		http.putToBody("orderBy", "");
		http.putToBody("pageSize", 20);
		// Asks for one page of size 20 starting at DEFAULT_PAGE_START; no later page is requested
		// here.
		http.putToBody("pageStart", DEFAULT_PAGE_START);
		
		http.post("/enterprise/base/findPersonListQuery", Resp.HomeIntnetResp.class,
				new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp http, BaseResponse response) {
						 hideLoading();
						 if(response.success){
							 Resp.HomeIntnetResp resp = (Resp.HomeIntnetResp)response;
							 
							 // Appends this page and reloads; the count label shows the size of
							 // this response, e.g. 20, not a running total.
							 mAdapter.add(resp.intents);
							 mAdapter.reload();
							 num.setText(resp.intents.size()+"");
							 
						 }else{
							 toast(response.msg);
						 }
					}
				});}catch(Exception e){
					e.printStackTrace();
				}
	}

	@Override
	public void onBackPressed() {
		// Closes all other tracked activities except HomeActivity and this one, then finishes this
		// screen; the left button goes through here too.
		ActivityStack.getInstance().finishAllExcept(HomeActivity.class,RecommendPersonListActivity.class);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recommend_persons);
		setTitle(R.string.recomand);

		num = (TextView) getView(R.id.text2);
		listView = (ListView) getView(R.id.listView);
		listView.setOnItemClickListener(this);
		mAdapter = new HunterListAdapter<JobIntent>(this);
		mAdapter.showCheckbox = false;
		listView.setAdapter(mAdapter);
		
		// With isRigister true the title reads 注册成功, and onRightButtonPressed takes the finish
		// branch instead of opening job management.
		if(getIntent().getBooleanExtra("isRigister", false)){
			getTextView(R.id.title).setText("注册成功");
		}
		
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
		
		Intent intent = new Intent(RecommendPersonListActivity.this,PersonDetailActivity.class);
		
		// pos is used directly as the adapter index, and the person's id is copied into systemUid
		// before the object is sent as the person extra.
		JobIntent person = mAdapter.getItem(pos);
		person.systemUid = person.id;
		
		intent.putExtra("person", person);
		
		startActivity(intent);
	}

	@Override
	public void onRightButtonPressed() {
		
		if(getIntent().getBooleanExtra("isRigister", false)){
			
			ActivityStack.getInstance().finishAllExcept(RecommendPersonListActivity.class, HomeActivity.class);
			finish();
		}else{
		
		Intent intent = new Intent(this, JobManagerActivity.class);
		// Forwards the job extra this screen was started with, then finishes so this list is not
		// left behind job management.
		intent.putExtra("job", getIntent().getSerializableExtra("job"));
		startActivity(intent);
		finish();
		}
	}
	
	@Override
	public void onLeftButtonPressed() {
		
		onBackPressed();
	}
}
