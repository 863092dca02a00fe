/*
 * Caches the four child views of an invitation row so they are looked up once.
 */
package com.raltator.jobnowchina.adapter;

import android.widget.TextView;

import com.raltator.jobnowchina.ui.widget.URLImageView;

public class InviteViewHolder {
	URLImageView avatarView;
	TextView titleView;
	TextView salaryView;
	TextView timeView;
}
