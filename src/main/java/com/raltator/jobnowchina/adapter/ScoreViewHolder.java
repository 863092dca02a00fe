package com.raltator.jobnowchina.adapter;

import android.widget.Button;
import android.widget.TextView;

/**
 * Caches the title, score, status and action views of one score task row.
 */
public class ScoreViewHolder {
	TextView titleView;
	TextView scoreView;
	TextView statusView;
	Button actionButton;
}
