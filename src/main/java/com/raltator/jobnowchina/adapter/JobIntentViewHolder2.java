/*
 * Looks up a person row's child views once, when the holder is created, so each bind can fill them
 * directly.
 */
package com.raltator.jobnowchina.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.widget.URLImageView;

/**获取人才的列表数据格式化*/
public class JobIntentViewHolder2 extends RecyclerView.ViewHolder {
	public URLImageView avatarView;
	/**
	 * As the adapter binds them, authView shows the candidate's last location and timeView shows
	 * the time-and-distance line.
	 */
	public TextView nameView, timeView, jobCountView, authView, introView, ageSexView;

    public JobIntentViewHolder2(View itemView) {
        super(itemView);
        avatarView = (URLImageView) itemView.findViewById(R.id.item_person_icon);
        nameView = (TextView) itemView.findViewById(R.id.item_person_name);
        timeView = (TextView) itemView.findViewById(R.id.item_person_timdit);
        jobCountView = (TextView) itemView.findViewById(R.id.item_person_jobcount);
        authView = (TextView) itemView.findViewById(R.id.item_person_auth);
        introView = (TextView) itemView.findViewById(R.id.item_person_des);
        ageSexView = (TextView) itemView.findViewById(R.id.item_person_agesex);
    }
}
