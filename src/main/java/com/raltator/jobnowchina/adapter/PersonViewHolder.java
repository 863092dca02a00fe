/*
 * Holds a person row's views, stored as the row's tag so getIntentView skips repeated lookups.
 */
package com.raltator.jobnowchina.adapter;

import android.widget.TextView;

import com.raltator.jobnowchina.ui.widget.URLImageView;

class PersonViewHolder {
	URLImageView iconView;
	TextView nameView;
	TextView timeView;
	TextView jobCountView;
	TextView desView;
	TextView authView;
	TextView ageSexView;
}
