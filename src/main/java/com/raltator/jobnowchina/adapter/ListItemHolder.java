/*
 * Keeps a row's label and image view for reuse.
 */
package com.raltator.jobnowchina.adapter;

import android.widget.TextView;

import com.raltator.jobnowchina.ui.widget.URLImageView;

public class ListItemHolder {
	TextView label;
	URLImageView image;
}
