/*
 * Caches the mask, the container for per-entry child views and the time label of one
 * recommendation row.
 */
package com.raltator.jobnowchina.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RecommendViewHolder {
	ImageView maskView;
	LinearLayout contentLayout;
	TextView timeView;
}
