package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Row of page dots under a ViewPager: one dot per page, the current page's dot selected. The
 * size of a dot and the space around it are in pixels; without a size a dot takes its
 * drawable's size.
 */
public class PointWidget extends LinearLayout {

	private int drawableRes;
	private int pointWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int pointHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int padLeft, padTop, padRight, padBottom;

	public PointWidget(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public PointWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	/**
	 * A drawable with a selected state, used for every dot.
	 */
	public void setDrawableRes(int res) {
		drawableRes = res;
		for (int i = 0; i < getChildCount(); i++)
			((ImageView) getChildAt(i)).setImageResource(res);
	}

	/**
	 * Builds count dots and selects the first.
	 */
	public void setPointCount(int count) {
		removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView point = new ImageView(getContext());
			if (drawableRes != 0)
				point.setImageResource(drawableRes);
			point.setScaleType(ImageView.ScaleType.FIT_CENTER);
			addView(point);
		}
		applyLayout();
		setPoint(0);
	}

	public void setPoint(int position) {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setSelected(i == position);
	}

	public void setPointPadding(int left, int top, int right, int bottom) {
		padLeft = left;
		padTop = top;
		padRight = right;
		padBottom = bottom;
		applyLayout();
	}

	public void setPointSize(int width, int height) {
		pointWidth = width;
		pointHeight = height;
		applyLayout();
	}

	private void applyLayout() {
		for (int i = 0; i < getChildCount(); i++) {
			LayoutParams lp = new LayoutParams(pointWidth, pointHeight);
			lp.setMargins(padLeft, padTop, padRight, padBottom);
			getChildAt(i).setLayoutParams(lp);
		}
	}
}
