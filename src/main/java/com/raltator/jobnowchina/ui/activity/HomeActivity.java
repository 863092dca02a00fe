/*
 * Hosts the four tab fragments in a FragmentTabHost, the centre button and the first-run guide,
 * and keeps a static reference to the live instance. The message tab's badge is refreshed on every
 * resume and whenever the user-state broadcast arrives; a session-invalid broadcast makes the top
 * BaseActivity offer a new login. HomeFragment loads the home list a page at a time from the city
 * stored in preferences and from the filter form, and leads to the search, filter, nearby and
 * quick screens. Tab indices follow the order of the addTab calls, and loadUnread and showTab
 * depend on that order.
 */
package com.raltator.jobnowchina.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.adapter.JobListAdapter2;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.CityModel;
import com.raltator.jobnowchina.model.Constant;
import com.raltator.jobnowchina.model.HomeFilterParam;
import com.raltator.jobnowchina.model.HomeMapPerson;
import com.raltator.jobnowchina.model.JobIntent;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.Home.CompanyHomeListActivity;
import com.raltator.jobnowchina.ui.activity.Home.CompanyNearbyActivity;
import com.raltator.jobnowchina.ui.activity.Home.HomeCenterActivity;
import com.raltator.jobnowchina.ui.activity.Home.HomeListFilterActivity;
import com.raltator.jobnowchina.ui.activity.Home.HomeLocSelectActivity;
import com.raltator.jobnowchina.ui.activity.Home.PersonDetailActivity;
import com.raltator.jobnowchina.ui.activity.Home.PersonalJobListActivity;
import com.raltator.jobnowchina.ui.activity.Home.PersonalNearbyActivity;
import com.raltator.jobnowchina.ui.activity.Home.QuickMoneyActivity;
import com.raltator.jobnowchina.ui.activity.Home.QuickRecruitActivity;
import com.raltator.jobnowchina.ui.activity.Login.LoginActivity;
import com.raltator.jobnowchina.ui.activity.job.NetPartTimeJobDetailActivity;
import com.raltator.jobnowchina.ui.activity.job.QuickJobDetailActivity;
import com.raltator.jobnowchina.ui.activity.message.MessageHomeActivity;
import com.raltator.jobnowchina.ui.activity.setting.PersonalCenterActivity;
import com.raltator.jobnowchina.ui.fragment.JobTabFragment;
import com.raltator.jobnowchina.ui.widget.BaseListView;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.TabItemView;
import com.raltator.jobnowchina.ui.widget.xlist.XListView;
import com.raltator.jobnowchina.util.ActivityStack;
import com.raltator.jobnowchina.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the tabs home, messages, work (index 2) and mine, and the centre button that opens
 * HomeCenterActivity. The first run shows the guide pages over the tabs until their entry button.
 */
public class HomeActivity extends TabBarActivity implements LaunchActivity.Listener {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this activity, so a
	 * newer instance created before the old one is destroyed keeps its reference.
	 */
	private static HomeActivity instance;
	/**
	 * Time of the last press that only showed the toast; it starts at 0, so the first press never
	 * exits.
	 */
	private long mBackTime;

	/**
	 * The live home screen, or null when none exists.
	 */
	public static HomeActivity getInstance() {
		return instance;
	}

	public void showTab(int index) {
		// The index follows the addTab order: 0 home, 1 messages, 2 work, 3 mine.
		setSelectedTabIndex(index);
	}

	@Override
	public void enterHome() {
		// Storing false stops onCreate from adding the guide on later launches.
		PreferenceUtils.putBoolean("first_run", false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_home);
		// The tab host must be set up before addTab, which reaches it through tabHost().
		setupTabHost((FragmentTabHost) findViewById(android.R.id.tabhost), R.id.realtabcontent);
		// This order fixes the tab indices; loadUnread reads the badge at index 1, the message
		// tab.
		addTab(R.string.menu_home, HomeFragment.class);
		addTab(R.string.menu_msg, MessageHomeActivity.MessageListFragment.class);
		addTab(R.string.menu_work, JobTabFragment.class);
		addTab(R.string.menu_mine, PersonalCenterActivity.PersonalCenterFragment.class);
		findViewById(R.id.btn_center).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, HomeCenterActivity.class));
				overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_full);
			}
		});
		// Login, register and logout change the user: the message badge follows.
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Clears the badge and reloads it only when a user is logged in, so after logout
				// it stays at 0.
				loadUnread();
			}
		}, new IntentFilter(Constant.ACTION_USER_STATE_CHANGED));
		// The session ended on the server (the user is already logged out): the screen on top says
		// so and offers to log in again.
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only a BaseActivity on top can show the dialog; with any other top activity the
				// broadcast has no visible effect.
				final Activity top = ActivityStack.getInstance().getTopActivity();
				if (top instanceof BaseActivity) {
					final CommonDialog dialog = ((BaseActivity) top).showDialog("登录已失效，请重新登录", getString(R.string.login));
					dialog.setLeft_Ocl(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							top.startActivity(new Intent(top, LoginActivity.class));
						}
					});
					dialog.setRight_Ocl(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			}
		}, new IntentFilter(Constant.ACTION_USER_STATE_INVALID));
		// The guide is added only on a fresh start, not on recreation with saved state, so a
		// restore does not stack a second guide; first_run counts as true until enterHome stores
		// false.
		if (savedInstanceState == null && PreferenceUtils.getBooleanWithDefault("first_run", true))
			addFragment(android.R.id.content, new LaunchActivity.LaunchFragment(this));
	}

	private void addTab(int textId, Class<?> fragment) {
		// Inflated without attaching, because addTab attaches the view as the tab's indicator.
		TabItemView tab = (TabItemView) getLayoutInflater().inflate(R.layout.view_tab_item, tabHost().getTabWidget(), false);
		tab.getTextView().setText(textId);
		// The tab's tag is the text of its label.
		tabHost().addTab(tabHost().newTabSpec(getString(textId)).setIndicator(tab), fragment, null);
	}

	/**
	 * The unread count of the conversations on the message tab.
	 */
	private void loadUnread() {
		// Index 1 is the message tab in the addTab order of onCreate.
		final TabItemView tab = (TabItemView) tabHost().getTabWidget().getChildTabViewAt(1);
		// The badge is reset before the request, so a logged-out user or a failed request leaves
		// it at 0.
		tab.setBadgeNumber(0);
		if (User.isLogined()) {
			new JSHttp().post("/chat/list", Resp.UnreadChatListResp.class, new PostResponseListener() {
				@Override
				public void onPostResponse(JSHttp http, BaseResponse response) {
					if (response.success)
						tab.setBadgeNumber(((Resp.UnreadChatListResp) response).unreadCount);
				}
			});
		}
	}

	/**
	 * A second back within 2 s leaves the app.
	 */
	@Override
	public void onBackPressed() {
		// Example: a first press at time t toasts; a second at t + 1500 ms exits because 1500 <
		// 2000, while one at t + 2500 ms toasts again and restarts the window.
		if (System.currentTimeMillis() - mBackTime < 2000) {
			super.onBackPressed();
		} else {
			mBackTime = System.currentTimeMillis();
			toast(R.string.press_one_more_to_exit);
		}
	}

	@Override
	protected void onDestroy() {
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the badge follows reads made elsewhere.
		loadUnread();
	}

	/**
	 * The home tab: the city, the search and the filters that open the list, the map of what is
	 * near, and the quick screen; jobs in the person app, people in the company app. Below them the
	 * home list of the city, a page at a time, narrowed by the filter form.
	 */
	public static class HomeFragment extends ActivityFragment implements View.OnClickListener,
			AdapterView.OnItemClickListener, XListView.IXListViewListener {

		/**
		 * The order matches both label arrays in onCreateView and the tag index: 0 search, 1 to 3
		 * the filters, 4 nearby, 5 quick; only indexes 0 to 3 reach the list branch of onClick.
		 */
		static final int[] IDS = {R.id.btn_search, R.id.tv_item0, R.id.tv_item1, R.id.tv_item2, R.id.nearby, R.id.quick};
		/**
		 * Read once, when the fragment is created.
		 */
		boolean company = User.isBusinessVersion();
		BaseListView listView;
		List<Object> items = new ArrayList<Object>();
		JobListAdapter2 adapter;
		HomeFilterParam filterParam = new HomeFilterParam();
		/**
		 * Pages are counted from 1; onRefresh resets to 1 and onLoadMore adds one before loading.
		 */
		int pageStart = 1;

		@Override
		protected int getLayoutId() {
			return R.layout.fragment_home_tab;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = super.onCreateView(inflater, container, savedInstanceState);
			// The views are wired and the first load starts only when isFirstLoad is true;
			// otherwise the view is returned unchanged.
			if (isFirstLoad) {
				getTitleBar().getTextView().setText(R.string.menu_home);
				// Each array has six entries, one for each id in IDS, in the same order.
				int[] texts = company ? new int[] {R.string.cm_home_search_hint, R.string.cm_filter_netjob, R.string.cm_filter_area,
						R.string.cm_filter_sort, R.string.cm_nearby, R.string.cm_make_money}
						: new int[] {R.string.home_search_hint, R.string.filter_netjob, R.string.filter_area,
						R.string.filter_sort, R.string.nearby, R.string.make_money};
				for (int i = 0; i < IDS.length; i++) {
					getTextView(IDS[i]).setText(texts[i]);
					// The list screens take "postion" 1 to 3 to open on that filter, 0 for none.
					findViewById(IDS[i]).setTag(i);
					findViewById(IDS[i]).setOnClickListener(this);
				}
				findViewById(R.id.btn_city).setOnClickListener(this);
				findViewById(R.id.btn_filter).setOnClickListener(this);
				// The type goes to HomeListFilterActivity inside filterParam; loadList does not
				// send it.
				filterParam.type = company ? "JOBER" : "NETJOB";
				listView = getView(R.id.listView);
				adapter = new JobListAdapter2(getActivity(), items);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this);
				listView.setXListViewListener(this);
				showCity();
				onRefresh();
			}
			return view;
		}

		/**
		 * The home list: jobs in the person app, job intentions in the company app, with the
		 * filter form's fields as it returned them.
		 */
		void loadList() {
			JSHttp http = new JSHttp();
			// App.cityName holds the city code (see showCity), so the code is what goes out as
			// cityCode.
			http.putToBody("cityCode", App.getInstance().cityName);
			http.putToBody("latitude", App.getInstance().latitude);
			http.putToBody("longitude", App.getInstance().longitude);
			http.putToBody("currentRole", company ? User.ROLE_COMPANY : User.ROLE_PERSON);
			http.putToBody("filterType", filterParam.filterType);
			http.putToBody("filterJobType", filterParam.filterJobType);
			http.putToBody("filterJobSalaryMin", filterParam.filterJobSalaryMin);
			http.putToBody("filterJobSalaryMax", filterParam.filterJobSalaryMax);
			http.putToBody("filterPersonalGender", filterParam.filterPersonalGender);
			http.putToBody("filterPersonalMinAge", filterParam.filterPersonalMinAge);
			http.putToBody("filterPersonalMaxAge", filterParam.filterPersonalMaxAge);
			http.putToBody("pageStart", pageStart);
			http.post(Constant.URL_LIST_HOME, Resp.HomeListResp.class, new PostResponseListener() {
				@Override
				public void onPostResponse(JSHttp http, BaseResponse response) {
					if (response.success) {
						HomeMapPerson model = ((Resp.HomeListResp) response).model;
						// Page 1 replaces the list and later pages append; within a page the
						// intentions come before the jobs.
						if (pageStart == 1)
							items.clear();
						items.addAll(model.jobIntents);
						items.addAll(model.jobs);
						adapter.notifyDataSetChanged();
						// Passes true when the server reports hasNextPage 0.
						listView.onLoadEnd(model.hasNextPage == 0);
					} else {
						listView.onLoadEnd(false);
						((BaseActivity) getActivity()).toast(response.msg);
					}
				}
			});
		}

		@Override
		public void onRefresh() {
			// A new city or filter starts over from the first page, which also clears the list
			// when the reply arrives.
			pageStart = 1;
			loadList();
		}

		@Override
		public void onLoadMore() {
			// The page number is raised before the request is sent.
			pageStart++;
			loadList();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item comes from the parent's adapter; items that are neither a NetPartTimeJob
			// nor a JobIntent open nothing.
			Object item = parent.getAdapter().getItem(position);
			if (item instanceof NetPartTimeJob) {
				NetPartTimeJob job = (NetPartTimeJob) item;
				// A job whose type equals the job_net text opens the net job detail; any other
				// type opens the quick job detail.
				Intent intent = new Intent(getActivity(), getString(R.string.job_net).equals(job.getType())
						? NetPartTimeJobDetailActivity.class : QuickJobDetailActivity.class);
				intent.putExtra("jobId", job.id);
				startActivity(intent);
			} else if (item instanceof JobIntent) {
				Intent intent = new Intent(getActivity(), PersonDetailActivity.class);
				intent.putExtra("person", (JobIntent) item);
				startActivity(intent);
			}
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_city) {
				// Request code 1 is the city picker and 2 the filter form; onActivityResult tells
				// them apart.
				startActivityForResult(new Intent(getActivity(), HomeLocSelectActivity.class), 1);
			} else if (v.getId() == R.id.btn_filter) {
				startActivityForResult(new Intent(getActivity(), HomeListFilterActivity.class).putExtra("filterParam", filterParam), 2);
			} else if (v.getId() == R.id.nearby) {
				startActivity(new Intent(getActivity(), company ? CompanyNearbyActivity.class : PersonalNearbyActivity.class));
			} else if (v.getId() == R.id.quick) {
				startActivity(new Intent(getActivity(), company ? QuickRecruitActivity.class : QuickMoneyActivity.class));
			} else {
				Intent intent = new Intent(getActivity(), company ? CompanyHomeListActivity.class : PersonalJobListActivity.class);
				// The list screens read the key spelled "postion"; the tag holds the index 0 to 3
				// set in onCreateView.
				intent.putExtra("postion", (Integer) v.getTag());
				startActivity(intent);
			}
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The returned form replaces filterParam completely and the list reloads from page 1.
			if (resultCode == Activity.RESULT_OK && requestCode == 2) {
				filterParam = (HomeFilterParam) data.getSerializableExtra("filterParam");
				onRefresh();
			} else if (resultCode == Activity.RESULT_OK) {
				CityModel city = (CityModel) data.getSerializableExtra("loc_city");
				PreferenceUtils.putString("CITYCODE", city.cityCode);
				PreferenceUtils.putString("CITYNAME", city.cityName);
				showCity();
				onRefresh();
			}
		}

		/**
		 * The stored city goes into App as HomeLocSelectActivity puts it there: the code in cityName,
		 * the name in address.
		 */
		void showCity() {
			App.getInstance().cityName = PreferenceUtils.getString2("CITYCODE");
			App.getInstance().address = PreferenceUtils.getString2("CITYNAME");
			// When no city name is stored, the button shows the city_selection text.
			getButton(R.id.btn_city).setText(TextUtils.isEmpty(App.getInstance().address)
					? getString(R.string.city_selection) : App.getInstance().address);
		}
	}
}
