/*
 * Caches the six views of one JobManagerPersonAdapter row. maskView is public and the rest are
 * package-private.
 */
package com.raltator.jobnowchina.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.raltator.jobnowchina.ui.widget.URLImageView;

public class JobManagerPersonViewHolder {
	TextView nameView;
	TextView timeView;
	TextView descView;
	ImageView checkBox;
	URLImageView avatarView;
	public ImageView maskView;
}
