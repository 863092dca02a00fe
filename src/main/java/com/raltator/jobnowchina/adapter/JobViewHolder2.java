/*
 * Caches the views of one job row so getJobView looks them up once per inflated view and then
 * reuses them through the row's tag.
 */
package com.raltator.jobnowchina.adapter;

import android.widget.TextView;

import com.raltator.jobnowchina.ui.widget.CircularImageView;

class JobViewHolder2 {
	CircularImageView iconView;
	TextView titleView;
	TextView salaryView;
	TextView evaluationView1;
	TextView evaluationView2;
	TextView evaluationView3;
	TextView onlineTimeView;
	TextView distanceView;
	TextView depositView;
}
