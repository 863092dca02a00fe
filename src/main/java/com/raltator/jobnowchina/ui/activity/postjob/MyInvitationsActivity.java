/*
 * load posts the jobId to the invited-list endpoint and swaps the adapter's rows for the reply.
 * onCreate calls it once, and onActivityResult calls it again. Both invite buttons share one click
 * handler, which picks the target screen by view id and passes the same jobId.
 */
package com.raltator.jobnowchina.ui.activity.postjob;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raltator.jobnowchina.adapter.BaseListAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.JobInvitation;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.workpartner.CommunicationListActivity;
import com.raltator.jobnowchina.ui.activity.workpartner.JobHunterListActivity;
import com.raltator.jobnowchina.ui.widget.URLImageView;

/**
 * The invitations sent for one job (the "jobId" extra), with how each was answered. Friends
 * (the contacts in select mode) or job seekers are invited from here; both screens return 121
 * after inviting, and the list then reloads.
 */
public class MyInvitationsActivity extends BaseActivity implements View.OnClickListener {

	InvitationAdapter<JobInvitation> mAdapter;
	/**
	 * Taken from the jobId extra; it is 0 when the extra is absent and is still sent as it is.
	 */
	long jobId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_invitations);
		setTitle(R.string.title_activity_my_invitations);
		jobId = getIntent().getLongExtra("jobId", 0);
		mAdapter = new InvitationAdapter<JobInvitation>(this);
		((ListView) findViewById(R.id.listView)).setAdapter(mAdapter);
		findViewById(R.id.invite_friend).setOnClickListener(this);
		findViewById(R.id.invite_hunter).setOnClickListener(this);
		load();
	}

	final void load() {
		JSHttp http = new JSHttp();
		http.putToBody("jobId", jobId);
		http.post("/job/invite/myInvitedList", Resp.JobInvitationResp.class, new PostResponseListener() {

			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				if (response.success) {
					Resp.JobInvitationResp resp = (Resp.JobInvitationResp) response;
					// Rows are cleared before adding, so a reload replaces the list instead of
					// appending to it. A null list leaves the list empty.
					mAdapter.removeAll();
					if (resp.list != null) {
						mAdapter.add(resp.list);
					}
					mAdapter.reload();
				} else {
					toast(response.msg);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Any view other than invite_friend opens the job seeker list, since only the two buttons
		// use this handler.
		if (v.getId() == R.id.invite_friend) {
			intent = new Intent(this, CommunicationListActivity.class);
			intent.putExtra("isSelect", true);
		} else {
			intent = new Intent(this, JobHunterListActivity.class);
		}
		intent.putExtra("jobId", jobId);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; only result 121 causes a reload, and any other result
		// leaves the list as it is.
		if (resultCode == 121) {
			load();
		}
	}

	/**
	 * Static, so it holds no reference to the activity. T is generic, but getView casts every item
	 * to JobInvitation, so only JobInvitation rows may be added.
	 */
	static class InvitationAdapter<T> extends BaseListAdapter<T> {

		public InvitationAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused and every field is rewritten, so no data from an earlier
			// row stays visible.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.view_job_invitation_cell, null);
			}
			JobInvitation item = (JobInvitation) getItem(position);
			((URLImageView) convertView.findViewById(R.id.avatar)).setUrlString(item.avatar);
			((TextView) convertView.findViewById(R.id.name)).setText(item.name);
			((TextView) convertView.findViewById(R.id.time)).setText(item.time);
			((TextView) convertView.findViewById(R.id.status)).setText(item.action);
			return convertView;
		}
	}
}
