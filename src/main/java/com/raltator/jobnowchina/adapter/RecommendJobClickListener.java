/*
 * Opens QuickJobDetailActivity for the job captured when the row was bound, passing its id as the
 * "jobId" extra and starting it from the adapter's context. A new listener is created for each job
 * entry, so every click carries its own job.
 */
package com.raltator.jobnowchina.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.raltator.jobnowchina.model.RecommendJob;
import com.raltator.jobnowchina.ui.activity.job.QuickJobDetailActivity;

class RecommendJobClickListener implements View.OnClickListener {
    final RecommendListAdapter adapter;
    final RecommendJob job;

    RecommendJobClickListener(RecommendListAdapter adapter, RecommendJob job) {
        this.adapter = adapter;
        this.job = job;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent((Context) adapter.mContext.get(),
                QuickJobDetailActivity.class);
        intent.putExtra("jobId", job.getId());
        ((Context) adapter.mContext.get()).startActivity(intent);

    }
}
