/*
 * Caches the child views of one intent row, with three address slots in each array, so they are
 * found once per inflated row.
 */
package com.raltator.jobnowchina.adapter;

import android.view.View;
import android.widget.TextView;

import com.raltator.jobnowchina.ui.widget.FlowLayout;

public class IntentViewHolder {
	FlowLayout industryTags;
	FlowLayout advantageTags;
	View[] addressLayouts = new View[3];
	TextView[] addressViews = new TextView[3];
	TextView timeView;
	View contentView;
	View maskView;
}
