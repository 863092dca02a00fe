/*
 * Caches the five views of one NewFriendAdapter row between binds.
 */
package com.raltator.jobnowchina.adapter;

import android.widget.Button;
import android.widget.TextView;

import com.raltator.jobnowchina.ui.widget.URLImageView;

public class NewFriendViewHolder {
    TextView statusView;
    TextView nameView;
    TextView msgView;
    Button acceptButton;
    URLImageView avatarView;
}
