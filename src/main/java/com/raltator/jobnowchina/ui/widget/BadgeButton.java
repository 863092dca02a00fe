/*
 * A tab-style button that inflates an icon, a title and a numeric badge into itself and offers
 * chained setters for each. number() writes the count into the badge and hides the badge for zero
 * or negative values. getNumber() parses that same text back, so the two stay in step.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;

public class BadgeButton extends FrameLayout {
	protected TextView mNumberView;
	protected TextView mTextView;

	public BadgeButton(Context context) {
		super(context);
		init();
	}

	public BadgeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BadgeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * A weight of 1 with MATCH_PARENT makes buttons added to one LinearLayout share its length
	 * equally.
	 */
	public static LinearLayout.LayoutParams defaultLinearLayoutParams() {
		return new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
	}

	public Drawable circleDrawable(final int color) {
		return new Drawable() {
			@Override
			public void setAlpha(int alpha) {
			}

			@Override
			public void setColorFilter(ColorFilter cf) {
			}

			@Override
			public int getOpacity() {
				return PixelFormat.TRANSLUCENT;
			}

			@Override
			public void draw(Canvas canvas) {
				Rect rect = new Rect();
				BadgeButton.this.getDrawingRect(rect);

				Paint paint = new Paint();
				paint.setColor(color);
				paint.setStyle(Paint.Style.FILL);
				paint.setAntiAlias(true);

				// This value is the diameter. For a 120×80 button it is 80, which gives a circle
				// of radius 40 centered at (40, 40), pinned to the top-left corner.
				int radius = Math.min(rect.width(), rect.height());

				canvas.drawCircle(radius / 2, radius / 2, radius / 2, paint);
			}
		};
	}

	public int getNumber() {
		return Integer.valueOf(mNumberView.getText().toString());
	}

	public TextView getTextView() {
		return mTextView;
	}

	public BadgeButton icon(int drawableId) {
		((ImageView) findViewById(R.id.imageView)).setImageResource(drawableId);
		return this;
	}

	protected void init() {
		// Inflating with this as root attaches the layout, so v is this view and the lookups
		// search the inflated tree.
		View v = View.inflate(getContext(), R.layout.view_tab_item, this);
		mTextView = ((TextView) v.findViewById(R.id.text));
		mNumberView = ((TextView) v.findViewById(R.id.number));
		mNumberView.setBackgroundResource(R.drawable.red_corner_auto);
	}

	public BadgeButton number(int number) {
		mNumberView.setText(String.valueOf(number));
		// Using INVISIBLE rather than GONE keeps the badge's layout space reserved when it is
		// hidden.
		mNumberView.setVisibility(number > 0 ? View.VISIBLE : View.INVISIBLE);
		return this;
	}

	public BadgeButton title(String title) {
		mTextView.setText(title);
		return this;
	}
}
