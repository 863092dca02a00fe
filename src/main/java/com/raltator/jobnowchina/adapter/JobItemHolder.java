/*
 * Groups references to the title, subtitle and icon views of one job row.
 */
package com.raltator.jobnowchina.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class JobItemHolder {
    TextView titleView;
    TextView subtitleView;
    ImageView iconView;
}
