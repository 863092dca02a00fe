/*
 * Caches a chat row's child views as the row's tag. Fields that a given layout lacks stay null, so
 * the binding code checks them before use.
 */
package com.raltator.jobnowchina.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltator.jobnowchina.ui.widget.URLImageView;

public class ChatItemHolder {
	URLImageView avatarView;
	View bubbleView;
	TextView contentView;
	TextView titleView;
	ImageView imageView;
	TextView timeView;
	public ProgressBar sendingProgress;
	public Button resendButton;
}
