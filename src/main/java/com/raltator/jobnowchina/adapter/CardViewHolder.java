/*
 * Caches the four views of one card row so that CardListAdapter looks them up once per inflated
 * row.
 */
package com.raltator.jobnowchina.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

public class CardViewHolder {
	TextView nameView;
	TextView typeView;
	TextView numberView;
	RelativeLayout cardLayout;
}
