/*
 * Puts a 24 dp icon at index 0 of the parent's row, ahead of the title, with a 10 dp gap after it.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * InputItemView with an icon before the title.
 */
public class InputIconItemView extends InputItemView {

	private final ImageView mIcon;

	public InputIconItemView(Context context) {
		super(context);
		mIcon = new ImageView(context);
		LayoutParams lp = new LayoutParams(dp(24), dp(24));
		lp.rightMargin = dp(10);
		mRow.addView(mIcon, 0, lp);
	}

	public void setIcon(int resId) {
		mIcon.setImageResource(resId);
	}
}
