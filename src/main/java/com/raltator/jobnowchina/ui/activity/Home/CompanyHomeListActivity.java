/*
 * Shows a list of job seekers from the server and lets the user narrow it by search text and three
 * filter tabs. loadData reads the current keyword, filter Tags and pageStart, posts one query, and
 * fills the shared list that the adapter draws. Search results, filter choices, pull-to-refresh
 * and load-more each change that state and then call loadData again. The first load starts when
 * the window is attached, and tapping a row opens a detail screen.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.adapter.JobIntentAdapter2;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.JobIntent;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.Tag;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.FilterView;
import com.raltator.jobnowchina.ui.widget.FilterView.OnFiltListener;
import com.raltator.jobnowchina.ui.widget.dialog.BaseAnimatorSet;
import com.raltator.jobnowchina.ui.widget.dialog.SearchDialog;
import com.raltator.jobnowchina.ui.widget.dialog.SearchDialog.SearchResultListenter;
import com.raltator.jobnowchina.ui.widget.xrecycler.XRecyclerView;
import com.raltator.jobnowchina.ui.widget.xrecycler.XRecyclerView.LoadingListener;
import com.raltator.jobnowchina.ui.widget.xrecycler.XRecyclerView.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class CompanyHomeListActivity extends BaseActivity implements
		OnClickListener, OnFiltListener, SearchResultListenter,
		LoadingListener, OnItemClickListener<JobIntent> {

	LinearLayout mLlItem0, mLlItem1, mLlItem2;// three button
	FilterView mFiltContainer;
	TextView mSearchEd;
	/**
	 * The current choice for each filter tab. Every request reads all three, and onFiltResult
	 * replaces the one that currentSelect points to.
	 */
	Tag intentFiltItem, sexFiltItem, sortFiltItem;// 招聘岗位，性别，排序
	XRecyclerView xRecyclerView;
	JobIntentAdapter2 adapter;
	List<JobIntent> list;
	/**
	 * Sent as keyWord. It comes from the launching intent's "keyword" extra, so it can be null
	 * until a search replaces it.
	 */
	String keyword = "";
	/**
	 * Holds the code (104, 105 or 106) of the last opened filter tab, or 0 before any tab has been
	 * opened.
	 */
	int currentSelect;// 当前显示的item
	/**
	 * A launch extra. A value of 1 to 3 opens the filter tab at index postion - 1.
	 */
	int postion = 0;
	View[] filtItems = null;
	/**
	 * The page the next request asks for. A refresh, a new search or a filter change resets it,
	 * and load-more adds one.
	 */
	int pageStart = DEFAULT_PAGE_START;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_list);
		// The id -11 and the id 0 mark "no filter": loadData leaves out intention and gender when
		// the ids have these values.
		intentFiltItem = new Tag(-11, getString(R.string.sort_all));
		sexFiltItem = new Tag(0, getString(R.string.no_limit));
		sortFiltItem = new Tag(0, getString(R.string.sort_all));
		keyword = getIntent().getStringExtra("keyword");
		postion = getIntent().getIntExtra("postion", 0);
		list = new ArrayList<JobIntent>();
		initView();
		// For example, postion 2 clicks filtItems[1] and opens the second filter as if the user
		// had tapped it. This must run after initView, because initView builds filtItems.
		if (postion > 0) {
			onClick(filtItems[postion - 1]);
		}
	}

	private void initView() {
		findViewById(R.id.actionButton1).setOnClickListener(this);
		mFiltContainer = (FilterView) findViewById(R.id.ll_filter_container);
		mFiltContainer.setListener(this);
		mSearchEd = getTextView(R.id.btn_search);
		mSearchEd.setHint(getString(R.string.cm_home_search_hint));
		if (!TextUtils.isEmpty(keyword))
			mSearchEd.setText(keyword);
		findViewById(R.id.fl_search).setOnClickListener(this);

		mLlItem0 = (LinearLayout) getView(R.id.ll_filter_item0);
		mLlItem1 = (LinearLayout) getView(R.id.ll_filter_item1);
		mLlItem2 = (LinearLayout) getView(R.id.ll_filter_item2);
		mLlItem0.setOnClickListener(this);
		mLlItem1.setOnClickListener(this);
		mLlItem2.setOnClickListener(this);
		filtItems = new View[] { mLlItem0, mLlItem1, mLlItem2 };
		getTextView(R.id.tv_item0).setText(getString(R.string.cm_filter_netjob));
		getTextView(R.id.tv_item1).setText(getString(R.string.cm_filter_area));
		getTextView(R.id.tv_item2).setText(getString(R.string.cm_filter_sort));

		xRecyclerView = (XRecyclerView) getView(R.id.xrecycler);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		xRecyclerView.setLayoutManager(manager);
		xRecyclerView.setLoadingListener(this);
		// Load-more stays off until a response brings back a full page.
		xRecyclerView.setLoadingMoreEnabled(false);
		xRecyclerView.setRefreshProgressStyle(22);
		xRecyclerView.setLaodingMoreProgressStyle(22);
		xRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
		adapter = new JobIntentAdapter2(this, list, this);
		xRecyclerView.setAdapter(adapter);
	}

	private void loadData() {
		try {
			showLoading();
			JSHttp http = new JSHttp();
			http.putToBody("cityArea", "");
			http.putToBody("cityCode", App.getInstance().cityName);
			if (sexFiltItem != null && sexFiltItem.getId() != 0)
				http.putToBody("gender", sexFiltItem.getId());
			if (intentFiltItem!=null&&intentFiltItem.id!=-11)
				http.putToBody("intention",intentFiltItem.getName());
			http.putToBody("keyWord", keyword);
			http.putToBody("latitude", App.getInstance().latitude);
			http.putToBody("longitude", App.getInstance().longitude);
			if (sortFiltItem != null)
				http.putToBody("orderBy", sortFiltItem.getId());
			http.putToBody("pageSize", 15);
			http.putToBody("pageStart", pageStart);
			// Keeps the page this request asked for, so the callback can decide between replace
			// and append even if pageStart changes before the reply arrives.
			final int requestPage = pageStart;
			http.post("/enterprise/base/findPersonListQuery",
					Resp.HomeIntnetResp.class, new PostResponseListener() {

						@Override
						public void onPostResponse(JSHttp http,
								BaseResponse response) {
							hideLoading();
							// Only page 1 clears the list, and it does so before success is
							// checked, so a failed refresh still empties the list.
							if (requestPage == 1) {
								list.clear();
								if (adapter != null)
									adapter.notifyDataSetChanged();
								xRecyclerView.refreshComplete();
							} else {
								xRecyclerView.loadMoreComplete();
							}
							if (response.success) {
								Resp.HomeIntnetResp resp = (Resp.HomeIntnetResp) response;
								// A full page of 15 turns load-more on; a shorter page turns it
								// off.
								if (resp.intents.size() >= 15) {
									xRecyclerView.setLoadingMoreEnabled(true);
								} else {
									xRecyclerView.setLoadingMoreEnabled(false);
								}
								// New rows are appended, so later pages add to what is already
								// shown.
								list.addAll(resp.intents);
								if (adapter != null)
									adapter.notifyDataSetChanged();
							} else {
								toast(response.msg);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void selectTab(View view) {
		// Selects only the given view. Passing a view that is not one of the three tabs, as
		// onFiltDismiss does with mSearchEd, deselects all of them.
		View[] views = { mLlItem0, mLlItem1, mLlItem2, };
		for (int i = 0; i < views.length; i++) {
			views[i].setSelected(views[i] == view);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The first load is started here rather than in onCreate.
		loadData();
	}

	@Override
	public void OnSearchResult(String text) {
		// An empty result is ignored, and the previous keyword and rows stay as they are.
		if (!TextUtils.isEmpty(text)) {
			mSearchEd.setText(text);
			keyword = text;
			pageStart = DEFAULT_PAGE_START;
			loadData();
		}
	}

	@Override
	public void onFiltResult(Tag data) {
		// currentSelect tells which filter the chosen Tag belongs to. If it is 0, no filter
		// changes, but the list still reloads from the first page.
		switch (currentSelect) {
		case 104:
			intentFiltItem = data;
			break;
		case 105:
			sexFiltItem = data;
			break;
		case 106:
			sortFiltItem = data;
			break;
		}
		pageStart = DEFAULT_PAGE_START;
		loadData();
	}

	@Override
	public void onFiltDismiss() {
		selectTab(mSearchEd);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionButton1:
			onBackPressed();
			break;
		case R.id.fl_search:
			SearchDialog search = new SearchDialog(this, this);
			search.showAnim(new BaseAnimatorSet() {
				@Override
				public void setAnimation(View target) {
					ObjectAnimator.ofFloat(target, "alpha", 0, 1);
				}
			});
			search.dismissAnim(new BaseAnimatorSet() {
				@Override
				public void setAnimation(View target) {
					ObjectAnimator.ofFloat(target, "alpha", 1, 0);
				}
			});
			search.show();
			break;
		case R.id.ll_filter_item0:
			selectTab(v);
			// showWhat gets the previous currentSelect before the new code overwrites it, so the
			// filter view learns both the old tab and the new one.
			mFiltContainer.showWhat(104, currentSelect,
					intentFiltItem);
			currentSelect = 104;
			break;
		case R.id.ll_filter_item1:
			selectTab(v);
			mFiltContainer.showWhat(105, currentSelect,
					sexFiltItem);
			currentSelect = 105;
			break;
		case R.id.ll_filter_item2:
			selectTab(v);
			mFiltContainer.showWhat(106, currentSelect,
					sortFiltItem);
			currentSelect = 106;
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		pageStart = DEFAULT_PAGE_START;
		loadData();
	}

	@Override
	public void onLoadMore() {
		// For example, after the first page this asks for the next one. The load-more trigger is
		// only on after a response of at least 15 rows.
		pageStart = pageStart + 1;
		loadData();
	}

	@Override
	public void onLoading() {

	}

	@Override
	public void onLoadFinish() {

	}

	@Override
	public void onItemClick(JobIntent data, int position) {
		// Null rows are skipped. Otherwise the item is passed as the "person" extra, which
		// putExtra accepts only because JobIntent is Serializable or Parcelable.
		if (data != null) {
			Intent i = new Intent(this, PersonDetailActivity.class);
			i.putExtra("person", data);
			startActivity(i);
		}
	}
}
