/*
 * Lists the current user's posted jobs in a fragment with five status tabs. Each tab view carries
 * its type constant as a tag, and the static type holds the chosen one. A tap on the tab bar and
 * each resume reload page 1 from /job/queryJobList, whose reply also fills three tab badges.
 * load() lets one request run at a time and drops replies from replaced requests. Tapping a job
 * opens the verify screen for a result or the manager screen, and a job sent back from the verify
 * screen replaces the tapped row.
 */
package com.raltator.jobnowchina.ui.activity.postjob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.raltator.jobnowchina.adapter.PostJobListAdapter;
import com.raltator.jobnowchina.adapter.PostJobViewHolder;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.Tag;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.ActivityFragment;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.Home.HomeCenterActivity;
import com.raltator.jobnowchina.ui.activity.job.JobVerifyActivity;
import com.raltator.jobnowchina.ui.activity.job.PostQuickJobActivity;
import com.raltator.jobnowchina.ui.widget.BaseListView;
import com.raltator.jobnowchina.ui.widget.LinearTabLayout;
import com.raltator.jobnowchina.ui.widget.TabItemView;
import com.raltator.jobnowchina.util.Logger;
import com.raltator.jobnowchina.util.PreferenceUtils;

import java.util.Collections;

public class MyPostJobListActivity extends BaseActivity {

	/**
	 * Type codes sent as "type" to /job/queryJobList.
	 */
	public static final int TYPE_ALL = 0;
	public static final int TYPE_TO_PUBLISH = 1;
	public static final int TYPE_IN_WORK = 2;
	public static final int TYPE_CLOSED = 3;
	public static final int TYPE_IN_REVIEW = 4;

	/**
	 * Reset to DEFAULT_PAGE_START on every onCreate.
	 */
	public static int pageStart ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postjob_list);
		setTitle(R.string.my_post_job);
		pageStart = DEFAULT_PAGE_START;
		addFragment(android.R.id.content, new MyPostJobListFragment().showBack(true));
	}

	public static class MyPostJobListFragment extends ActivityFragment implements View.OnClickListener, AdapterView.OnItemClickListener, BaseListView.LoadingListener {

		BaseListView listView;
		PostJobListAdapter<NetPartTimeJob> mAdapter;
		LinearTabLayout mTab;
		/**
		 * Static, so the chosen tab outlives the fragment, and initView selects that tab again.
		 */
		public static int type = TYPE_ALL;
		private JSHttp http;

		/**
		 * Set in onCreateView and returned by getInstance().
		 */
		private static MyPostJobListFragment s_instance;
		/**
		 * List position of the last tapped row, header included, which onActivityResult uses to
		 * find the row to replace.
		 */
		private int clickdePosition;

		public static MyPostJobListFragment getInstance() {
			return s_instance;
		}

		@Override
		protected int getLayoutId() {
			return R.layout.activity_postjob_list;
		}

		void initView() {
			mTab = (LinearTabLayout) findViewById(R.id.tab);
			// job type shown by each tab, in tab order
			int types[] = {TYPE_ALL, TYPE_IN_REVIEW, TYPE_TO_PUBLISH, TYPE_IN_WORK, TYPE_CLOSED,};
			// Tags are set only when the layout has exactly as many tabs as there are types.
			if (mTab.getItemViews().size() == types.length) {
				for (int i = 0; i < types.length; i++) {
					mTab.getItemViews().get(i).setTag(types[i]);
				}
			}
			mTab.setOnClickListener(this);
			listView = (BaseListView) findViewById(R.id.home_list_listView);
			listView.setLoadingListener(this);
			listView.setPullLoadEnable(false);
			listView.setOnItemClickListener(this);
			mAdapter = new PostJobListAdapter<NetPartTimeJob>(getContext());
			listView.setAdapter(mAdapter);
			// Selects the tab whose tag equals the static type.
			selectType(type);
			findViewById(R.id.post_job).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In the business version, the button opens the home center instead of the
					// quick-post screen.
					if (User.isBusinessVersion()) {
						startActivity(new Intent(getContext(), HomeCenterActivity.class));
						return;
					}
					Intent intent = new Intent(getContext(), PostQuickJobActivity.class);
					Tag tag = new Tag();
					// The quick-post screen is opened with a fixed parent tag.
					tag.id = 10008;
					tag.name = "帮忙";
					intent.putExtra("parentTag", tag);
					startActivity(intent);
				}
			});

		}


		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Both the request code and the result code must be 111. Since both operands are plain
			// booleans, & gives the same result as && here.
			if (requestCode == 111 & resultCode == 111) {
				try {
					NetPartTimeJob job = (NetPartTimeJob) data.getSerializableExtra("job");
					// The row index is the clicked position minus the headers, so with one header
					// a click at position 4 means index 3. Every element equal to that job is
					// replaced by the returned one.
					Collections.replaceAll(mAdapter.getList(), mAdapter.getList().get(clickdePosition - listView.getHeaderViewsCount()), job);
					mAdapter.reload();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = super.onCreateView(inflater, container, savedInstanceState);
			if (getTitleBar() != null) {
				getTitleBar().getTextView().setText(R.string.my_post_job);
			}
			s_instance = this;
			initView();
			getContext().registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
				}

			}, new IntentFilter("ReloadPostJobList"));
			return rootView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			NetPartTimeJob job = mAdapter.getItem(position - listView.getHeaderViewsCount());
			clickdePosition = position;
			// The job's new flag is cleared in preferences, on the object and by hiding the mask.
			// This makes the row look seen right away, without a reload.
			PreferenceUtils.putBoolean(String.valueOf(job.getJobId()), false);
			job.setIsNew(false);
			PostJobViewHolder holer = (PostJobViewHolder) view.getTag();
			holer.maskView.setVisibility(View.GONE);
			Logger.debug("", " stutas = " + job.getStatus());
			// Statuses 0, 1, 2, 4 and 7 open the verify screen with request 111, so an edited job
			// can come back. Statuses 4 and 7 also pass flag 3. Every other status opens the
			// manager screen, which returns no result.
			if (job.getStatus() == 2 || job.getStatus() == 4 || job.getStatus() == 7 || job.getStatus() == 0 || job.getStatus() == 1) {
				Intent intent = new Intent(getContext(), JobVerifyActivity.class);
				intent.putExtra("job", job);
				if (job.getStatus() == 4 || job.getStatus() == 7) {
					intent.putExtra("flag", 3);
				}
				startActivityForResult(intent, 111);
			} else {
				Intent intent = new Intent(getContext(), JobManagerActivity.class);
				intent.putExtra("job", job);
				startActivity(intent);
			}
		}


		@Override
		public void onClick(View v) {
			// Only clicks on the tab bar itself switch the type.
			if (v instanceof LinearTabLayout) {
				type = (int) mTab.getItemViews().get(mTab.getSelectedIndex()).getTag();
				// Clearing isLoading lets a tab switch go through while a request is still
				// running. load() then cancels the old request, and its reply is ignored by the
				// identity check.
				isLoading = false;
				load(DEFAULT_PAGE_START);
			}
		}

		@Override
		public void onStartLoad() {
			// Asks for whatever page the list reports.
			load(listView.getPage());
		}

		@Override
		public void onResume() {
			super.onResume();
			// Each resume reloads page 1, which replaces the rows.
			load(1);
		}

		boolean isLoading;

		private void load(final int pageStart) {
			// While a request is pending, further calls do nothing. Only a tab click clears the
			// flag early.
			if (!isLoading) {
				isLoading = true;
				if (http != null) {
					http.cancel();
				}
				http = new JSHttp();
				http.putToBody("type", type);
				http.putToBody("pageStart", pageStart);
				http.post("/job/queryJobList", Resp.JobListResp.class, new PostResponseListener() {
					@Override
					public void onPostResponse(JSHttp http, BaseResponse r) {
						try {
							// A reply from a request that has since been replaced is dropped and
							// leaves isLoading set for the current one.
							if (http != MyPostJobListFragment.this.http) {
								return;
							}
							isLoading = false;
							Logger.debug("", "URL_JOB_QUERYJOBLIST");
							Resp.JobListResp resp = (Resp.JobListResp) r;
							if (resp.success) {
								// Page 1 replaces the rows, and later pages are appended.
								if (pageStart == 1) {
									mAdapter.removeAll();
								}
								mAdapter.add(resp.jobs);
								mAdapter.reload();
								Logger.debug("", "adapter reload .....");
								listView.onLoadEnd(resp.isLastPage);
								// badge count for each tab, in tab order
								int badgeNums[] = {0,
										resp.checking,
										resp.toPublish,
										resp.working,
										0
								};
								// The badges are set in tab order, and each tab view is cast to
								// TabItemView.
								for (int i = 0; i < badgeNums.length; i++) {
									((TabItemView)mTab.getItemViews().get(i)).setBadgeNumber(badgeNums[i]);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
			}
		}

		/**
		 * Selects the first tab whose tag equals type. If no tab matches, the selection stays as
		 * it was.
		 */
		public void selectType(int type) {
			for (int i = 0; i < mTab.getItemViews().size(); i++) {
				if ((int) mTab.getItemViews().get(i).getTag() == type) {
					mTab.setSelectedIndex(i);
					break;
				}
			}
		}

		@Override
		public void onHiddenChanged(boolean hidden) {
			super.onHiddenChanged(hidden);
		}
	}

}
