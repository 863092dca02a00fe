/*
 * Shows a job's deposit total, its balance and the list of payments made for it. onCreate installs
 * an adapter that renders each transaction as a detail cell, sets placeholder amounts and reads
 * the job id before calling loadData. loadData sends two independent posts, one for the totals and
 * one for the payment history, and their responses may arrive in either order. The adapter must
 * exist before loadData, because the history callback adds rows to it.
 */
package com.raltator.jobnowchina.ui.activity.job;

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
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.TransationItem;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.ListDetailCellView;

public class DepositManageActivity extends BaseActivity {
	BaseListAdapter<TransationItem> mAdapter;
	long mJobId;

	void loadData() {
		JSHttp http = new JSHttp(this);
		http.putToBody("jobId", mJobId);
		http.post("/job/queryDeposit", Resp.JobDepositResp.class,
				new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp http,
							BaseResponse response) {
						Resp.JobDepositResp resp = (Resp.JobDepositResp) response;
						TextView total = (TextView) findViewById(R.id.total);
						TextView balance = (TextView) findViewById(R.id.balance);

						// Formats to two decimals, so a total of 12.5 shows as "￥12.50".
						total.setText("￥"
								+ String.format("%.2f", resp.total));
						balance.setText("￥"
								+ String.format("%.2f", resp.balance));
					}
				});

		// A fresh JSHttp is used for the second request; both send the same mJobId.
		http = new JSHttp(this);
		http.putToBody("jobId", mJobId);
		http.post("/job/fund/getPayForJobList",
				Resp.JobDepositHistoryResp.class, new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp http,
							BaseResponse response) {
						Resp.JobDepositHistoryResp resp = (Resp.JobDepositHistoryResp) response;
						// Rows are appended to whatever the adapter already holds, then the list
						// is redrawn.
						mAdapter.add(resp.list);
						mAdapter.reload();
					}
				});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deposit_manage);

		mAdapter = new BaseListAdapter<TransationItem>(DepositManageActivity.this) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused; only a new row builds a new ListDetailCellView.
				if (convertView == null) {
					convertView = new ListDetailCellView(getApplicationContext());
				}

				ListDetailCellView cellView = (ListDetailCellView) convertView;
				TransationItem item = getItem(position);
				cellView.getTitleView().setText(item.typeName);
				cellView.getDetailView().setText(item.time);
				cellView.getTextView().setText(
						item.amount + getString(R.string.yuan));

				// INVISIBLE hides the arrow but keeps its space, so all rows stay aligned.
				cellView.setArrowVisible(View.INVISIBLE);
				return cellView;
			}
		};

		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(mAdapter);

		TextView total = (TextView) findViewById(R.id.total);
		TextView balance = (TextView) findViewById(R.id.balance);
		// These placeholders show until the totals response overwrites them.
		total.setText("￥0.0");
		balance.setText("￥0.0");

		// This must be set before loadData, because both requests read it.
		mJobId = getIntent().getLongExtra("jobId", 0);

		loadData();

	}
}
