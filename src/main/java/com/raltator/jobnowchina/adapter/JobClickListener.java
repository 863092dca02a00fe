/*
 * Click handler for one job row. It takes the job stored as the clicked view's tag and passes it,
 * with the bound position, to the adapter's itemClickListener as set at click time, and does
 * nothing when none is set.
 */
package com.raltator.jobnowchina.adapter;

import android.view.View;

import com.raltator.jobnowchina.model.NetPartTimeJob;

class JobClickListener implements View.OnClickListener {
	final JobListAdapter adapter;
	final int position;
	
	JobClickListener(JobListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.itemClickListener != null) {
			adapter.itemClickListener.onItemClick((NetPartTimeJob) v.getTag(), position);
		}
	}
}
