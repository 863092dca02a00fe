/*
 * Lets the user pick one of their jobs and invite one employee, whose uid comes from the intent,
 * to that job. Jobs of type 2 are fetched page by page from /job/queryJobList. Tapping a row makes
 * it the single checked job, and its index is kept in pos. The title's right button posts the
 * invite and, on success, finishes with result code 121.
 */
package com.raltator.jobnowchina.ui.activity.postjob;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raltator.jobnowchina.adapter.PostJobListAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.BaseListView;
import com.raltator.jobnowchina.ui.widget.xlist.XListView;
import com.raltator.jobnowchina.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class JobListForInviteActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	BaseListView listView;

	PostJobListAdapter<NetPartTimeJob> mAdapter;
	/**
	 * Adapter index of the checked job, or -1 when none is checked. It is reset whenever page 1
	 * replaces the rows.
	 */
	private int pos = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joblist_for_invite);
		setTitle(R.string.pc_post_job);
		getTitleBar().getRightTextButton().setVisibility(View.VISIBLE);
		getTitleBar().getRightTextButton().setText(R.string.invite);
		listView = (BaseListView) findViewById(R.id.home_list_listView);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(this);
		mAdapter = new PostJobListAdapter<>(this);
		mAdapter.isEditing=true;
		listView.setAdapter(mAdapter);
		// Fetches the first page of type-2 jobs.
		load(2, 1);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Unchecks the earlier choice so that only one row is checked. If row 3 is tapped and then
		// row 5, row 3 is cleared and pos becomes 5 minus the header count.
		if (pos >= 0) {
			mAdapter.getItem(pos).isChecked = false;
		}
		pos = position - listView.getHeaderViewsCount();
		mAdapter.getItem(pos).isChecked = true;
		mAdapter.reload();
	}

	@Override
	public void onLoadMore() {
		// The page number is raised after the request is sent, so the request asks for page + 1
		// and the counter then matches it.
		load(2, mAdapter.page + 1);
		mAdapter.page = mAdapter.page + 1;
	}

	@Override
	public void onRefresh() {
		// A refresh goes back to page 1, and the reply then clears both the rows and the
		// selection.
		mAdapter.page = 1;
		load(2, mAdapter.page);
	}


	private void load(int type, final int pageStart) {
		JSHttp http = new JSHttp();
		http.putToBody("type", type);
		http.putToBody("pageStart", pageStart);
		http.post("/job/queryJobList", Resp.JobListResp.class, new PostResponseListener() {
			@Override
			public void onPostResponse(JSHttp http, BaseResponse r) {
				try {
					Resp.JobListResp resp = (Resp.JobListResp) r;
					if (resp.success) {
						// Page 1 replaces the list, and the old pos would point at a row that no
						// longer exists, so it is cleared too.
						if (pageStart == 1) {
							mAdapter.removeAll();
							pos = -1;
						}
						mAdapter.add(resp.jobs);
						mAdapter.reload();
						// Tells the list whether the last page has been reached, which controls
						// further load-more calls.
						listView.onLoadEnd(resp.isLastPage);
					}
				} catch (Exception e) {
				}

			}
		});
	}

	@Override
	public void onRightButtonPressed() {
		// An invite needs a checked job, otherwise a toast asks for one.
		if (pos >= 0) {
			invite();
		} else {
			toast("没有选择工作！");
		}
	}

	private void invite() {
		showLoading(getString(R.string.loading));
		JSHttp http = new JSHttp();
		http.putToBody("jobId", mAdapter.getItem(pos).getJobId());
		List<Long> uidList = new ArrayList<Long>();
		// The employee list holds only the uid from the intent, and that uid is 0 when the extra
		// is missing.
		uidList.add(getIntent().getLongExtra("uid", 0));
		http.putToBody("employeeUidList", uidList);
		http.post("/job/invite/inviteEmployees", Resp.SimpleResp.class, new PostResponseListener() {
			@Override
			public void onPostResponse(JSHttp http, BaseResponse r) {
				try {
					hideLoading();
					if (r.success) {
						toast(R.string.invite_success);
						// Result code 121 lets the calling screen tell that the invite was sent.
						setResult(121);
						finish();
					} else {
						toast(r.msg);
					}
				} catch (Exception e) {
					Logger.error("", e.getMessage());
				}

			}
		});
	}
}
