/*
 * Shows a paged list of jobs that can be narrowed by three filter tabs (job type, area, sort
 * order) and by a search keyword. A change of filter or keyword, or a refresh, resets pageStart
 * and calls loadData, while load-more advances it. loadData posts the current filter state and
 * merges the reply into the shared list the adapter was built with. A sequence counter ties each
 * reply to its request, so only the latest reply changes the list. The filter panel reports back
 * through onFiltResult, which uses currentSelect to decide which filter the chosen tag replaces.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.adapter.JobListAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.Tag;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.job.QuickJobDetailActivity;
import com.raltator.jobnowchina.ui.widget.FilterView;
import com.raltator.jobnowchina.ui.widget.dialog.BaseAnimatorSet;
import com.raltator.jobnowchina.ui.widget.dialog.SearchDialog;
import com.raltator.jobnowchina.ui.widget.xrecycler.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PersonalJobListActivity extends BaseActivity implements View.OnClickListener,FilterView.OnFiltListener,
														SearchDialog.SearchResultListenter,XRecyclerView.LoadingListener,XRecyclerView.OnItemClickListener<NetPartTimeJob> {
	List<NetPartTimeJob> list;
	FilterView mFiltContainer;
	TextView mSearchEd;
	XRecyclerView xRecyclerView;
	
	String keyword = "";
	JobListAdapter adapter;
	/**
	 * Holds the code (101, 102 or 103) of the filter tab opened last. onClick passes the previous
	 * value to showWhat before overwriting it, and onFiltResult uses it to route the picked tag.
	 */
	int currentSelect;
	
	Tag jobFiltItem;//工作类型
	Tag areaFiltItem;//区域
	Tag sortFiltItem;//排序
	int pageStart = DEFAULT_PAGE_START;
	/**
	 * Counts issued requests. Each request keeps its own value, so its reply can tell whether a
	 * newer request was sent after it.
	 */
	int loadSeq = 0;
	LinearLayout mLlItem0;
	LinearLayout mLlItem1;
	LinearLayout mLlItem2;
	View[] filtItems = null;
	
	private void initView() {
		findViewById(R.id.actionButton1).setOnClickListener(this);
		mFiltContainer = (FilterView) findViewById(R.id.ll_filter_container);
		mFiltContainer.setListener(this);
		mSearchEd = getTextView(R.id.btn_search);
		if(!TextUtils.isEmpty(keyword)) {
			mSearchEd.setText(keyword);
		}
		findViewById(R.id.fl_search).setOnClickListener(this);
		

		//findViewById
		mLlItem0 = (LinearLayout) getView(R.id.ll_filter_item0);
		mLlItem1 = (LinearLayout) getView(R.id.ll_filter_item1);
		mLlItem2 = (LinearLayout) getView(R.id.ll_filter_item2);
        mLlItem0.setOnClickListener(this);
        mLlItem1.setOnClickListener(this);
        mLlItem2.setOnClickListener(this);
        // Lets onCreate open a tab by index from the "postion" extra.
        filtItems = new View[]{mLlItem0,mLlItem1,mLlItem2};
       
		xRecyclerView = (XRecyclerView) getView(R.id.xrecycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        xRecyclerView.setLoadingListener(this);
        // Load-more stays off until a reply returns a full page of 15.
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLaodingMoreProgressStyle(22);
        xRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        
		adapter = new JobListAdapter(this, list,this);
        xRecyclerView.setAdapter(adapter);
	}
	private void loadData() {
		try {
			showLoading();
			JSHttp http = new JSHttp();
			http.putToBody("cityCode",App.getInstance().cityName);
			// Id -11 is the value onCreate gives the default job-type and area tags. Such a tag
			// sends no parameter, so the query is not narrowed on that field.
			if(jobFiltItem!=null && jobFiltItem.id != -11) {
				http.putToBody("jobType",jobFiltItem.getName());
			}
			http.putToBody("latitude",App.getInstance().latitude);
			http.putToBody("longitude", App.getInstance().longitude);
			if(areaFiltItem!=null && areaFiltItem.id != -11) {
				http.putToBody("cityArea",areaFiltItem.getName());
			}
			if(!TextUtils.isEmpty(keyword)) {
				http.putToBody("keyWord",keyword);
			}
			if(sortFiltItem!=null) {
				http.putToBody("orderBy",sortFiltItem.getId());
			}
			http.putToBody("pageStart",pageStart);
			http.putToBody("pageSize",15);
			// Copied into finals so the callback sees the page and sequence this request was sent
			// with, even if pageStart or loadSeq change before the reply arrives.
			final int requestPage = pageStart;
			final int requestSeq = ++loadSeq;
			http.post("/enterprise/base/jobListQuery", Resp.HomeJobResp.class, new PostResponseListener() {
				@Override
				public void onPostResponse(JSHttp http, BaseResponse bsResp) {
					// A response to a request that a newer one has replaced is dropped.
					if(requestSeq != loadSeq) {
						// A stale load-more reply still stops the footer spinner. The newer
						// request may be a page 1 request, and its reply only calls
						// refreshComplete.
						if(requestPage!=1){
							xRecyclerView.loadMoreComplete();
						}
						return;
					}
					hideLoading();
					// A page 1 reply replaces the list, and later pages append to it.
					if(requestPage==1){
						list.clear();
						xRecyclerView.refreshComplete();
					} else{
						xRecyclerView.loadMoreComplete();
					}
					if(bsResp.success) {
						Resp.HomeJobResp resp = (Resp.HomeJobResp) bsResp;
						// A reply of exactly 15 jobs enables load-more. 14 or fewer marks the last
						// page, so load-more is turned off.
						if(resp.jobs.size() >= 15){
							xRecyclerView.setLoadingMoreEnabled(true);
						}else{
							xRecyclerView.setLoadingMoreEnabled(false);
						}
						list.addAll(resp.jobs);
						if(adapter!=null) {
							adapter.notifyDataSetChanged();
						}
					}else{
						if(requestPage!=1){
							// Undoes the increment from onLoadMore so the next load-more asks for
							// the same page again. For example, pageStart 3 fails and returns to
							// 2, and the next onLoadMore retries 3.
							pageStart--;
						}
						if(adapter!=null) {
							adapter.notifyDataSetChanged();
						}
						toast(bsResp.msg);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void selectTab(View view) {
		// Marks only the view passed in as selected, so a view that is none of the three tabs
		// clears them all.
		View[] items = {mLlItem0,mLlItem1,mLlItem2};
		for (int i = 0; i < items.length; i++) {
			View iView = items[i];
			iView.setSelected(iView == view);
		}
	}
	
	@Override
	public void OnSearchResult(String word) {
		// An empty word leaves the keyword and the list unchanged.
		if(!TextUtils.isEmpty(word)) {
			mSearchEd.setText(word);
			this.keyword = word;
			pageStart = DEFAULT_PAGE_START;
			loadData();
		}
	}
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The first load happens here, after onCreate has built the adapter in initView.
		loadData();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_filter_item0:
			selectTab(v);
			// The previous tab code is passed before currentSelect moves to this tab.
			mFiltContainer.showWhat(101,currentSelect,jobFiltItem);
			currentSelect = 101;
			break;
		case R.id.ll_filter_item1:
			selectTab(v);
			mFiltContainer.showWhat(102,currentSelect,areaFiltItem);
			currentSelect = 102;
			break;
		case R.id.ll_filter_item2:
			selectTab(v);
			mFiltContainer.showWhat(103,currentSelect,sortFiltItem);
			currentSelect = 103;
			break;
		case R.id.fl_search:
			final SearchDialog dialog = new SearchDialog(PersonalJobListActivity.this, this);
			dialog.showAnim(new BaseAnimatorSet() {
				@Override
				public void setAnimation(View view) {
					@SuppressWarnings("unused")
					ObjectAnimator a = ObjectAnimator.ofFloat(view, "alpha", 0.0f,1.0f);
				}
			});
			dialog.dismissAnim(new BaseAnimatorSet() {
				@Override
				public void setAnimation(View view) {
					@SuppressWarnings("unused")
					ObjectAnimator a = ObjectAnimator.ofFloat(view, "alpha", 1.0f,0.0f);
				}
			});
			dialog.show();
			break;
		case R.id.actionButton1:
			onBackPressed();
			break;
		}
	}
	int postion = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_list);
		jobFiltItem = new Tag(-11,getString(R.string.sort_all));
		areaFiltItem = new Tag(-11,getString(R.string.sort_all));
		sortFiltItem = new Tag(0,getString(R.string.sort_new));
		
		// The extra may be absent, giving null. The TextUtils.isEmpty checks treat that like no
		// keyword.
		keyword = getIntent().getStringExtra("keyword");
		postion = getIntent().getIntExtra("postion", 0);
		list = new ArrayList<NetPartTimeJob>();
		initView();
		// A "postion" of 1, 2 or 3 opens the job-type, area or sort tab on start, through the same
		// onClick path a tap uses.
		if(postion>0) {
			onClick(filtItems[postion - 1]);
		}
	}
	
	@Override
	public void onFiltDismiss() {
		// mSearchEd is not one of the tabs, so every tab is deselected when the panel closes.
		selectTab(mSearchEd);
	}
	
	@Override
	public void onFiltResult(Tag item) {
		// The new tag replaces the filter of the tab opened last, and the list reloads from the
		// first page.
		switch (currentSelect) {
		case 101:
			jobFiltItem = item;
			break;
		case 102:
			areaFiltItem = item;
			break;
		case 103:
			sortFiltItem = item;
			break;
		}
		pageStart = DEFAULT_PAGE_START;
		loadData();
	}
	@Override
	public void onLoadFinish() {
	}
	@Override
	public void onLoadMore() {
		// Advances before loading, and the failure branch in loadData steps it back.
		pageStart++;
		loadData();
	}
	@Override
	public void onLoading() {
	}
	@Override
	public void onRefresh() {
		pageStart = DEFAULT_PAGE_START;
		loadData();
	}
	@Override
	public void onItemClick(NetPartTimeJob item, int position) {
		// Opens the detail screen with the job's id under the "jobId" extra.
		if(item != null) {
			Intent intent = new Intent(this,QuickJobDetailActivity.class);
			intent.putExtra("jobId",item.getJobId());
			startActivity(intent);
		}
	}
}
