/*
 * Shows a pull-to-refresh list of jobs fetched from the server's job list query and opens a job's
 * detail screen when an item is tapped. onCreate builds the list, the recycler view and an adapter
 * that share one ArrayList. loadData runs when the window is attached and on each pull-to-refresh;
 * its callback empties that list, ends the refresh animation and refills the list from the
 * response. Load-more is disabled, so only the first page is ever requested.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.adapter.JobListAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.Resp.HomeJobResp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.job.QuickJobDetailActivity;
import com.raltator.jobnowchina.ui.widget.xrecycler.XRecyclerView;
import com.raltator.jobnowchina.ui.widget.xrecycler.XRecyclerView.LoadingListener;
import com.raltator.jobnowchina.ui.widget.xrecycler.XRecyclerView.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class QuickMoneyActivity extends BaseActivity implements
		LoadingListener, OnItemClickListener<NetPartTimeJob> {

	XRecyclerView recyclerView;
	JobListAdapter adapter;
	/**
	 * Shared by reference with the adapter, so the callback changes it in place and then notifies
	 * the adapter instead of handing over a new list.
	 */
	List<NetPartTimeJob> list;
	/**
	 * Nothing in this class reassigns this, so the clear branch in the callback runs on every
	 * response.
	 */
	int pageStart = DEFAULT_PAGE_START;

	@Override
	public void onAttachedToWindow() {

		super.onAttachedToWindow();
		// Starts the first fetch only after onCreate has created the list and recycler view that
		// the callback uses.
		loadData();
	}

	private void loadData() {

		try {
			showLoading();
			JSHttp http = new JSHttp();
			http.putToBody("cityCode", App.getInstance().cityName);
			http.putToBody("jobType", "");
			http.putToBody("latitude", App.getInstance().latitude);
			http.putToBody("longitude", App.getInstance().longitude);
			http.putToBody("cityArea", "");
			http.putToBody("keyWord", "");
			// Sends the constant rather than the pageStart field, so every request asks for the
			// first page of 20 items.
			http.putToBody("pageStart", DEFAULT_PAGE_START);
			http.putToBody("pageSize", 20);
			http.putToBody("jobBussinessType", 1);
			http.post("/enterprise/base/jobListQuery", HomeJobResp.class,
					new PostResponseListener() {

						@Override
						public void onPostResponse(JSHttp http,
								BaseResponse response) {

							hideLoading();
							// A first-page response replaces the list instead of appending to it,
							// and the adapter is notified right away so it never draws items that
							// were just removed.
							if (pageStart == DEFAULT_PAGE_START) {
								list.clear();
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								// Stops the pull-to-refresh indicator whether or not the request
								// succeeded.
								recyclerView.refreshComplete();
							}
							if (response.success) {
								HomeJobResp resp = (HomeJobResp) response;
								list.addAll(resp.jobs);
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							} else {
								// On failure the list has already been cleared, so the screen is
								// left empty with only the server message as a toast.
								toast(response.msg);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick);
		list = new ArrayList<NetPartTimeJob>();
		setTitle(getString(R.string.title_quick_money));
		recyclerView = getView(R.id.xrecycler);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setLoadingListener(this);
		// With load-more off, onLoadMore is never triggered and refresh is the only way to fetch
		// again.
		recyclerView.setLoadingMoreEnabled(false);
		recyclerView.setRefreshProgressStyle(22);
		recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
		// This activity is passed as the click listener, which routes taps to onItemClick.
		adapter = new JobListAdapter(this, list, this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onItemClick(NetPartTimeJob data, int position) {

		if (data != null) {
			Intent intent = new Intent(this, QuickJobDetailActivity.class);
			// Only the job id is passed, so the detail screen gets the rest of the job's data on
			// its own.
			intent.putExtra("jobId", data.getJobId());
			startActivity(intent);
		}
	}
}
