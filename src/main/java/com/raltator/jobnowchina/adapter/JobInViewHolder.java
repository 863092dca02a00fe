/*
 * Holds the five views of one JobInAdapter row. pointView is public and the others are
 * package-private.
 */
package com.raltator.jobnowchina.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.raltator.jobnowchina.ui.widget.CircularImageView;

public class JobInViewHolder {
	TextView titleView;
	TextView datetimeView;
	TextView stateView;
	CircularImageView iconView;
	public ImageView pointView;
}
