/*
 * Draws white text on a capsule fill whose ends are half circles as tall as the view. onDraw sets
 * the side padding to half the height so text sits between the ends, then paints the shape before
 * the text.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;

public class TimeBackgroundView extends TextView {
	private Paint mPaint;

	public TimeBackgroundView(Context context) {
		super(context);
		init();
	}

	public TimeBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TimeBackgroundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(getResources().getColor(R.color.time_bg));
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		setTextColor(Color.WHITE);
		setTextSize(12);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int height = getMeasuredHeight();
		int width = getMeasuredWidth();
		int p = (int) (height / 2);
		setPadding(p, getPaddingTop(), p, getPaddingBottom());
		// Example: 100x40 gives p 20, end ovals from x 0 to 40 and 60 to 100, and a straight part
		// from x 20 to 80.
		final int[] bottomLeftPoint = new int[] { p, height };
		final int[] topLeftPoint = new int[] { p, 0 };
		final int[] topRightPoint = new int[] { width - p, 0 };
		final int[] bottomRightPoint = new int[] { width - p, height };

		Path path = new Path();// 左半圆

		path.moveTo(Math.round(bottomLeftPoint[0]),
				Math.round(bottomLeftPoint[1]));
		// Starts at the bottom of the left oval and sweeps 180 degrees through its left edge to
		// the top, then runs along the top edge.
		path.arcTo(
				new RectF(0, 0, height, height),
				-270, 180, false);

		path.lineTo(topRightPoint[0], topRightPoint[1]);
		// 右半圆
		path.moveTo(Math.round(bottomLeftPoint[0]),
				Math.round(bottomLeftPoint[1]));
		// A second contour runs diagonally to the top right, around the right half circle and back
		// along the bottom; it meets the first along that diagonal, so together they fill the
		// capsule.
		path.arcTo(
				new RectF(width - height, 0, width, height),
				-90, 180, false);

		path.lineTo(bottomLeftPoint[0], bottomLeftPoint[1]);
		canvas.drawPath(path, mPaint);
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
