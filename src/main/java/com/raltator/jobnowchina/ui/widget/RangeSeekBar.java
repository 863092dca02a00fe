/*
 * Draws a two-thumb range picker and turns touches into values. On ACTION_DOWN, onTouchEvent picks
 * a thumb and stores it in pressedThumb. Each touch x then goes through moveThumb, which turns it
 * into a value with xToValue, writes it with the clamping setters and tells the listener. onDraw
 * maps the values back to x with valueToX, so both directions share the bar geometry from barStart
 * and barWidth.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.raltator.jobnowchina.business.R;

/**
 * Bar with two thumbs choosing a range of whole numbers from 0 to 50 (the filters' "no limit"
 * top). The chosen values show above the thumbs; the listener hears every change while a thumb
 * is dragged.
 */
public class RangeSeekBar extends View {

	private static final int ABSOLUTE_MIN = 0;
	private static final int ABSOLUTE_MAX = 50;

	/**
	 * The setters keep selectedMin <= selectedMax, each within 0..50.
	 */
	private int selectedMin = ABSOLUTE_MIN;
	private int selectedMax = ABSOLUTE_MAX;
	private OnRangeSeekBarChangeListener<Integer> listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float thumbRadius;
	private float textSize;
	/** 0 no thumb, 1 the min thumb, 2 the max thumb, 3 one of the two thumbs, not yet chosen. */
	private int pressedThumb;

	public RangeSeekBar(Context context) {
		super(context);
		init();
	}

	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Both sizes are converted to pixels once: the thumb radius is 10dp and the label size is
		// 12sp.
		thumbRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics());
	}

	public Integer getSelectedMinValue() {
		return selectedMin;
	}

	public Integer getSelectedMaxValue() {
		return selectedMax;
	}

	public void setSelectedMinValue(int value) {
		// The min thumb can't pass the max thumb. With max 30, setSelectedMinValue(40) gives
		// min(40,30)=30, then max(0,30)=30; a value of -5 gives 0.
		selectedMin = Math.max(ABSOLUTE_MIN, Math.min(value, selectedMax));
		invalidate();
	}

	public void setSelectedMaxValue(int value) {
		// This mirrors the min setter. With min 20, a value of 10 becomes 20 and a value of 70
		// becomes 50.
		selectedMax = Math.min(ABSOLUTE_MAX, Math.max(value, selectedMin));
		invalidate();
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<Integer> listener) {
		this.listener = listener;
	}

	private float barStart() {
		// The bar is inset by one thumb radius, so a thumb at 0 or 50 stays inside the padding.
		return getPaddingLeft() + thumbRadius;
	}

	private float barWidth() {
		return getWidth() - getPaddingRight() - thumbRadius - barStart();
	}

	private float valueToX(int value) {
		// With barStart 20, barWidth 500 and value 10, x is 20 + 500*10/50 = 120.
		return barStart() + barWidth() * (value - ABSOLUTE_MIN) / (ABSOLUTE_MAX - ABSOLUTE_MIN);
	}

	private int xToValue(float x) {
		float ratio = barWidth() <= 0 ? 0 : (x - barStart()) / barWidth();
		int value = ABSOLUTE_MIN + Math.round(ratio * (ABSOLUTE_MAX - ABSOLUTE_MIN));
		return Math.max(ABSOLUTE_MIN, Math.min(ABSOLUTE_MAX, value));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The line sits one thumb radius plus 2px above the bottom padding, so the thumbs aren't
		// cut off.
		float lineY = getHeight() - getPaddingBottom() - thumbRadius - 2;
		int red = getResources().getColor(R.color.common_red);
		paint.setStrokeWidth(thumbRadius / 3);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(barStart(), lineY, barStart() + barWidth(), lineY, paint);
		float minX = valueToX(selectedMin);
		float maxX = valueToX(selectedMax);
		paint.setColor(red);
		canvas.drawLine(minX, lineY, maxX, lineY, paint);
		canvas.drawCircle(minX, lineY, thumbRadius, paint);
		canvas.drawCircle(maxX, lineY, thumbRadius, paint);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.DKGRAY);
		// The labels' baseline is half a text size above the top of the thumbs.
		float textY = lineY - thumbRadius - textSize / 2;
		canvas.drawText(String.valueOf(selectedMin), minX, textY, paint);
		canvas.drawText(String.valueOf(selectedMax), maxX, textY, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets a disabled bar's touches go to its parents.
		if (!isEnabled())
			return false;
		float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			float toMin = Math.abs(x - valueToX(selectedMin));
			float toMax = Math.abs(x - valueToX(selectedMax));
			// With both thumbs at one place, the drag direction picks the thumb.
			pressedThumb = selectedMin == selectedMax ? 3
					: toMin < toMax || (toMin == toMax && x < valueToX(selectedMin)) ? 1 : 2;
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			// A press also jumps the chosen thumb to the touch point.
			moveThumb(x);
			break;
		case MotionEvent.ACTION_MOVE:
			moveThumb(x);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pressedThumb = 0;
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		// Consuming every event keeps the MOVE and UP events of the gesture coming here.
		return true;
	}

	private void moveThumb(float x) {
		int value = xToValue(x);
		// The undecided state resolves on the first value that differs. For example, with both
		// thumbs at 20, a move to 18 picks the min thumb and a move to 23 picks the max thumb.
		if (pressedThumb == 3 && value != selectedMin)
			pressedThumb = value < selectedMin ? 1 : 2;
		// When the drag value equals the pressed thumb's current value, the method returns before
		// the listener.
		if (pressedThumb == 1 && value != selectedMin)
			setSelectedMinValue(value);
		else if (pressedThumb == 2 && value != selectedMax)
			setSelectedMaxValue(value);
		else
			return;
		if (listener != null)
			listener.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax);
	}

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar bar, T minValue, T maxValue);
	}
}
