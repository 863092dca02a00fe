/*
 * Caches the child views of an enrolled-person row, stored as the row's tag.
 */
package com.raltator.jobnowchina.adapter;

import android.widget.TextView;

import com.raltator.jobnowchina.ui.widget.URLImageView;

public class EnrolledPersonHolder {
	URLImageView iconView;
	TextView nameView;
	TextView genderView;
	TextView ageView;
	TextView authView;
}
