/*
 * Caches the seven views of one message row. The two count views are public and the rest are
 * package-private.
 */
package com.raltator.jobnowchina.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.raltator.jobnowchina.ui.widget.URLImageView;

public class MessageListViewHolder {
	URLImageView avatarView;
	TextView titleView;
	TextView timeView;
	TextView msgView;
	public TextView xNumberView;
	public TextView unreadNumView;
	ImageView noDisturbView;
}
