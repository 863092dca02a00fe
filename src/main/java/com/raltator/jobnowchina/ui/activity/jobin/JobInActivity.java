/*
 * Lists the user's own jobs, filtered by status tabs, inside a fragment hosted by JobInActivity.
 * Selecting a tab stores its status in the static type field and reloads from the first page;
 * onResume and pull-to-refresh also reload from the first page. load posts the type and page to
 * /job/queryMyJobList, replaces or appends the adapter rows, and sets a badge count on each tab.
 * Tapping a row clears its new marker and opens JobInDetailActivity.
 */
package com.raltator.jobnowchina.ui.activity.jobin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.raltator.jobnowchina.adapter.JobInAdapter;
import com.raltator.jobnowchina.adapter.JobInViewHolder;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.ActivityFragment;
import com.raltator.jobnowchina.ui.widget.BaseListView;
import com.raltator.jobnowchina.ui.widget.LinearTabLayout;
import com.raltator.jobnowchina.ui.widget.SegmentBar;
import com.raltator.jobnowchina.ui.widget.TabItemView;
import com.raltator.jobnowchina.ui.widget.xlist.XListView.IXListViewListener;
import com.raltator.jobnowchina.util.Logger;
import com.raltator.jobnowchina.util.PreferenceUtils;

public class JobInActivity extends BaseActivity {
	/**
	 * Status codes, in tab order, that are sent as the query type and stored as tab tags.
	 */
	public static final int TYPE_ALL = 0;
	public static final int TYPE_IN_APPLY = 1;
	public static final int TYPE_IN_WORK = 2;
	public static final int TYPE_TO_PAY = 3;
	public static final int TYPE_TO_COMMENT = 4;
	public static final int TYPE_EXITED = 5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.title_jobin));
		addFragment(android.R.id.content, new JobInFragment().showBack(true));
	}

	public static class JobInFragment extends ActivityFragment implements
			View.OnClickListener, IXListViewListener {

		/**
		 * Static, so the last selected status outlives a fragment instance and is reselected by
		 * initView.
		 */
		public static int type = 0;
		/**
		 * Set in onCreateView to the fragment whose view was created most recently.
		 */
		private static JobInFragment s_instance;
		public static JobInFragment getInstance() {return s_instance;}

		JobInAdapter adapter;
		BaseListView listView;
		LinearTabLayout mTab;
		/**
		 * Blocks overlapping loads; it is cleared when a response arrives and before a tab switch.
		 */
		boolean isLoading;
		
		private int filterId = 0;
		private JSHttp http;
		private int mPageStart = 0;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View view = super.onCreateView(inflater, container,
					savedInstanceState);
			getTitleBar().getTextView().setText("");
			s_instance = this;
			initView();
			return view;
		}

		

		private void initView() {
			mTab = (LinearTabLayout)findViewById(R.id.tab);
			int[] tags = new int[]{TYPE_ALL,TYPE_IN_APPLY,TYPE_IN_WORK,TYPE_TO_PAY,TYPE_TO_COMMENT,TYPE_EXITED};
			// Tags are only set when the layout has exactly one tab per status; otherwise the tabs
			// stay untagged.
			if (mTab.getItemViews().size() == tags.length) {
				for (int i = 0;i<tags.length; i++) {
					View view = mTab.getItemViews().get(i);
					view.setTag(tags[i]);
				}
			}
			mTab.setOnClickListener(this);
			
			listView = (BaseListView) findViewById(R.id.listView);
			adapter = new JobInAdapter<NetPartTimeJob>(getContext());
			listView.setAdapter(adapter);
			listView.setXListViewListener(this);
			listView.setPullLoadEnable(false);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Subtracts the header rows, since list positions count them but adapter
					// positions don't.
					NetPartTimeJob job = (NetPartTimeJob) adapter
							.getItem(position - listView.getHeaderViewsCount());

					// Stores false under the job id and hides the row's marker so the job no
					// longer shows as new.
					PreferenceUtils.putBoolean(String.valueOf(job.getJobId()),
							false);
					job.setIsNew(false);
					JobInViewHolder holder = (JobInViewHolder) view.getTag();
					holder.pointView.setVisibility(View.GONE);
					Intent intent = new Intent(getContext(),
							JobInDetailActivity.class);
					intent.putExtra("job", job);
					startActivity(intent);
				}
			});

			SegmentBar segmentBar = (SegmentBar) findViewById(R.id.segment_bar);

			segmentBar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Logger.debug("", "segment Bar onclick......");
					onSegmentBarClick(v);
				}
			});
			
			selectType(type);

		}

		@Override
		protected int getLayoutId() {
			return R.layout.activity_jobin;
		}

		private void filtViewselect(int id, View view) {
			if (filterId != id) {
				filterId = id;
				view.setSelected(true);
			}
		}

		protected void onSegmentBarClick(View v) {
			SegmentBar bar = (SegmentBar) v;
		}

		@Override
		public void onClick(View v) {
			if (v instanceof LinearTabLayout) {
				// The selected tab's tag gives its status code. isLoading is reset so the new
				// tab's query runs even while one is pending, and load then cancels that earlier
				// request.
				type = (Integer) mTab.getItemViews().get(mTab.getSelectedIndex()).getTag();
				isLoading = false;
				load(DEFAULT_PAGE_START);
			}
		}

		@Override
		public void onHiddenChanged(boolean hidden) {
			super.onHiddenChanged(hidden);
		}

		@Override
		public void onResume() {
			super.onResume();
			load(DEFAULT_PAGE_START);
		}

		private void load(int pageStart){
			
			// Only the customer version lists jobs; other builds never query.
			if(!User.isCustomerVersion()) return;
			if(isLoading) return;
			isLoading = true;
			// Each load replaces the previous request, which is cancelled first.
			if (http != null) {
				http.cancel();
			}
			
			http = new JSHttp();
			http.putToBody("type", type);
			http.putToBody("pageStart", pageStart);

			http.post("/job/queryMyJobList", 
					Resp.JobListResp.class,
					new PostResponseListener() {

				@Override
				public void onPostResponse(JSHttp http, BaseResponse response) {
					try {
						isLoading = false;
						Resp.JobListResp resp = (Resp.JobListResp) response;
						if (resp.success) {
							
							// A first-page load replaces the rows; later pages append to them.
							if(pageStart == DEFAULT_PAGE_START){
								adapter.removeAll();
							}
							
							adapter.add(resp.jobs);
							adapter.reload();
							listView.onLoadEnd(resp.isLastPage);
							// Badges follow tab order, and the all and exited tabs always get 0;
							// for example, applying 2 and working 1 put 2 and 1 on the second and
							// third tabs.
							int[] counts = new int[]{0, resp.applying, resp.working, resp.toPay,resp.toEvaluated,0};
							for (int i = 0; i <counts.length; i++) {
								((TabItemView)mTab.getItemViews().get(i)).setBadgeNumber(counts[i]);
							}
							
						} 
					} catch (Exception ex) {
					}
				}

			});

		}
		
		/**
		 * Selects the first tab whose tag equals the given status, and changes nothing if none
		 * matches. It does not load by itself.
		 */
		public void selectType(int type) {
			for (int i = 0; i < mTab.getItemViews().size(); i++) {
				int tag = (Integer) mTab.getItemViews().get(i).getTag();
				if(tag == type) {
					mTab.setSelectedIndex(i);
					break;
				}
			}
		}



	

		@Override
		public void onRefresh() {
			mPageStart = DEFAULT_PAGE_START;
			load(mPageStart);
		}

		@Override
		public void onLoadMore() {
			// Advances the page before loading; pull-to-load is disabled in initView.
			mPageStart ++;
			load(mPageStart);
		}

	}
}
