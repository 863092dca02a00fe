/*
 * Caches the eight views of one hunter row so bindView can skip findViewById when the row is
 * recycled.
 */
package com.raltator.jobnowchina.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.raltator.jobnowchina.ui.widget.URLImageView;

class HunterViewHolder {
    URLImageView iconView;
    TextView nameView;
    TextView timeView;
    TextView jobCountView;
    TextView authView;
    TextView desView;
    TextView ageSexView;
    ImageView checkedView;
}
