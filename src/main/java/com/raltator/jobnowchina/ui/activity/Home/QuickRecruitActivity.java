/*
 * Shows a pull-to-refresh list of people's job intentions from the server's person list query and
 * opens a person's detail screen on tap. onCreate wires a recycler view and adapter over one
 * shared ArrayList. loadData runs when the window is attached and on each refresh; its callback
 * clears that list, stops the refresh animation and fills the list with the returned intentions.
 * Load-more is disabled, so only the first page is requested.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.adapter.JobIntentAdapter2;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.JobIntent;
import com.raltator.jobnowchina.model.Resp.HomeIntnetResp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.xrecycler.XRecyclerView;
import com.raltator.jobnowchina.ui.widget.xrecycler.XRecyclerView.LoadingListener;
import com.raltator.jobnowchina.ui.widget.xrecycler.XRecyclerView.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class QuickRecruitActivity extends BaseActivity implements
		LoadingListener, OnItemClickListener<JobIntent> {

	XRecyclerView recyclerView;
	JobIntentAdapter2 adapter;
	/**
	 * The adapter holds this same list, so updates are made in place and followed by
	 * notifyDataSetChanged.
	 */
	List<JobIntent> list;
	/**
	 * Not reassigned in this class, so each response takes the clear-and-replace path.
	 */
	int pageStart = DEFAULT_PAGE_START;

	@Override
	public void onAttachedToWindow() {

		super.onAttachedToWindow();
		// Fetching waits until the window is attached, when onCreate has already set up the list
		// and view.
		loadData();
	}

	private void loadData() {

		try {
			JSHttp http = new JSHttp();
			http.putToBody("cityArea", "");
			http.putToBody("cityCode", App.getInstance().cityName);
			http.putToBody("intention", "");
			http.putToBody("keyWord", "");
			http.putToBody("latitude", App.getInstance().latitude);
			http.putToBody("longitude", App.getInstance().longitude);
			http.putToBody("orderBy", "");
			http.putToBody("pageSize", 20);
			// Uses the constant start page, so each fetch asks for the first page of 20 entries.
			http.putToBody("pageStart", DEFAULT_PAGE_START);
			http.putToBody("intentionBuissnessType", 1);

			http.post("/enterprise/base/findPersonListQuery",
					HomeIntnetResp.class, new PostResponseListener() {

						@Override
						public void onPostResponse(JSHttp http,
								BaseResponse response) {

							hideLoading();
							// Empties the list and notifies the adapter before adding new items,
							// so a refresh replaces the old results rather than duplicating them.
							if (pageStart == DEFAULT_PAGE_START) {
								list.clear();
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								// Ends the pull-to-refresh animation on both success and failure.
								recyclerView.refreshComplete();
							}
							if (response.success) {
								HomeIntnetResp resp = (HomeIntnetResp) response;
								list.addAll(resp.intents);
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							} else {
								// Because the list was already cleared, a failed request leaves an
								// empty list plus a toast of the server message.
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
		list = new ArrayList<JobIntent>();
		setTitle(getString(R.string.cm_title_quick_money));
		recyclerView = getView(R.id.xrecycler);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setLoadingListener(this);
		// Disables paging, which leaves onLoadMore with nothing to do.
		recyclerView.setLoadingMoreEnabled(false);
		recyclerView.setRefreshProgressStyle(22);
		recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
		adapter = new JobIntentAdapter2(this, list, this);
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
	public void onItemClick(JobIntent data, int position) {

		if (data != null) {
			Intent intent = new Intent(this, PersonDetailActivity.class);
			// The whole JobIntent goes into the intent as an extra, so it must be Serializable or
			// Parcelable for putExtra to accept it.
			intent.putExtra("person", data);
			startActivity(intent);
		}
	}
}
