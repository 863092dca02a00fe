/*
 * Passes a click on a score task's action button to ScoreListAdapter.navigate, using the action
 * code of the task captured when the row was bound.
 */
package com.raltator.jobnowchina.adapter;

import android.view.View;

import com.raltator.jobnowchina.model.ScoreInfo;

class ScoreActionClickListener implements View.OnClickListener {
    final ScoreListAdapter adapter;
    final ScoreInfo info;

    ScoreActionClickListener(ScoreListAdapter adapter, ScoreInfo info) {
        this.adapter = adapter;
        this.info = info;
    }


    @Override
    public void onClick(View v) {
        String code = info.action;
        adapter.navigate(code);
    }
}
