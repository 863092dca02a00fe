package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView for a scrolling page: it takes the height of all its rows, so the page scrolls it.
 */
public class JGridView extends GridView {

	public JGridView(Context context) {
		super(context);
	}

	public JGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
