/*
 * Caches one intent row's icon, name and tag text views for reuse.
 */
package com.raltator.jobnowchina.ui.activity.resume;

import android.widget.ImageView;
import android.widget.TextView;

class IntentAdapterViewHolder {
	final IntentAdapter adapter;

	IntentAdapterViewHolder(IntentAdapter adapter) {
		this.adapter = adapter;
	}

	TextView mName;
	ImageView mSelect;
	TextView mText;
}
