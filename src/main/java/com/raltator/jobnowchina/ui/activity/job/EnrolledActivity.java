/*
 * Lists the people who signed up for the job given by the "jobId" extra, in a paged list that
 * supports pull-to-refresh and load-more. The first page loads when the window attaches and on
 * every refresh. Load-more increments the adapter's page counter and fetches that page. A
 * first-page response clears the adapter before adding rows, and later pages append. Tapping a row
 * opens the person's detail screen with a Person that carries only the uid.
 */
package com.raltator.jobnowchina.ui.activity.job;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raltator.jobnowchina.adapter.EnrolledPersonAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Person;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.Home.PersonDetailActivity;
import com.raltator.jobnowchina.ui.widget.BaseListView;
import com.raltator.jobnowchina.ui.widget.xlist.XListView.IXListViewListener;
import com.raltator.jobnowchina.util.Logger;

public class EnrolledActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, IXListViewListener {
	BaseListView mListView;
	EnrolledPersonAdapter mAdapter;

	private void load(final int pageStart) {
		JSHttp http = new JSHttp();
		// Defaults to job 1 when the extra is missing.
		http.putToBody("jobId", getIntent().getLongExtra("jobId", 1));
		http.putToBody("pageStart", pageStart);
		http.post("/job/getSignUpList", Resp.EnrolledListResp.class,
				new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp http,
							BaseResponse response) {
						try {
							Resp.EnrolledListResp resp = (Resp.EnrolledListResp) response;
							if (resp.success) {
								// A first-page load clears the old rows, so a refresh replaces the
								// list instead of duplicating it.
								if (pageStart == DEFAULT_PAGE_START) {
									mAdapter.removeAll();
								}
								if(resp.list != null){
									mAdapter.add(resp.list);
									mAdapter.notifyDataSetChanged();
									// isLastPage goes to the list view along with the new rows.
									mListView.onLoadEnd(resp.isLastPage);
								}
							} else {
								mListView.onLoadEnd(false);
							}
						} catch (Exception ex) {
							Logger.error("", ex.getMessage());
							mListView.onLoadEnd(false);
						}
					}
				});
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		load(DEFAULT_PAGE_START);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enrolled);
		setTitle(R.string.enrolled);

		mListView = (BaseListView) getView(R.id.listView_job_list);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mAdapter = new EnrolledPersonAdapter(this);
		mListView.setAdapter(mAdapter);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions count header views, so these are subtracted: with one header, position 3
		// maps to adapter item 2.
		EnrolledPerson item = (EnrolledPerson) mAdapter.getItem(position
				- mListView.getHeaderViewsCount());
		Person person = new Person();
		person.uid = item.uid;
		Intent intent = new Intent(this, PersonDetailActivity.class);
		intent.putExtra("person", person);
		startActivity(intent);
	}

	@Override
	public void onLoadMore() {
		// The page counter lives on the adapter and is advanced before the request goes out.
		mAdapter.page++;
		load(mAdapter.page);
	}

	@Override
	public void onRefresh() {
		load(DEFAULT_PAGE_START);
	}

	public static class EnrolledPerson {
		public long uid;
		public String imageUrl;
		public String name;
		public String gender;
		public int age;
		public String isAuthen;
		
	}
}
