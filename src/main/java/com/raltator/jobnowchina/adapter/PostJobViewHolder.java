/*
 * Caches the views of one posted-job row; PostJobListAdapter fills it once per inflated row and
 * reads it back from the view tag.
 */
package com.raltator.jobnowchina.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.raltator.jobnowchina.ui.widget.URLImageView;

public class PostJobViewHolder {
	TextView titleView;
	URLImageView imageView;
	TextView statusView;
	TextView timeView;
	TextView needView;
	TextView joinView;
	TextView enrollView;
	public ImageView maskView;
	ImageView checkedView;
}
