/*
 * Builds a vertical layout in code: a horizontal row of title, value and arrow, then a divider
 * line inset 15 dp on the left. The value takes all the width the title and arrow leave, stays on
 * one line, and ends with an ellipsis when it is too long. The setters change only text, hint,
 * color, gravity and visibility; nothing is stored apart from the views.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;

/**
 * Form row: a title, then the value ("name") or its hint, an arrow at the end, and a divider line
 * below. The value starts light and right-aligned; setNameColorAndGraviry makes it dark with the
 * given gravity.
 */
public class InputItemView extends LinearLayout {

	/** The row holding title, value and arrow. */
	protected LinearLayout mRow;
	private TextView mTitle;
	private TextView mName;
	private TextView mArrow;
	private View mLine;

	public InputItemView(Context context) {
		super(context);
		init(context);
	}

	public InputItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Protected so subclasses can size their own views in dp; for example 50 dp at density 3 gives
	 * 150 px, truncated.
	 */
	protected int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/**
	 * Shared by both constructors; it reads no XML attributes itself.
	 */
	private void init(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(getResources().getColor(R.color.white));
		mRow = new LinearLayout(context);
		mRow.setGravity(Gravity.CENTER_VERTICAL);
		// A 50 dp minimum keeps the row's height when the title and value are empty.
		mRow.setMinimumHeight(dp(50));
		mRow.setPadding(dp(15), dp(8), dp(15), dp(8));

		mTitle = new TextView(context);
		mTitle.setTextColor(getResources().getColor(R.color.common_text));
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mRow.addView(mTitle);

		mName = new TextView(context);
		mName.setTextColor(getResources().getColor(R.color.text_light_color));
		mName.setHintTextColor(getResources().getColor(R.color.text_lgtgray));
		mName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		mName.setSingleLine(true);
		mName.setEllipsize(TextUtils.TruncateAt.END);
		// Width 0 and weight 1 let the value fill the space between the title and the arrow.
		LayoutParams nameParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		nameParams.leftMargin = dp(10);
		mRow.addView(mName, nameParams);

		mArrow = new TextView(context);
		mArrow.setText("›");
		mArrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		mArrow.setTextColor(getResources().getColor(R.color.text_lgtgray));
		mArrow.setPadding(dp(8), 0, 0, 0);
		mRow.addView(mArrow);
		addView(mRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mLine = new View(context);
		mLine.setBackgroundColor(getResources().getColor(R.color.common_devider_color));
		// Height 1 is in raw pixels, not dp, so the line is one pixel thick on every screen.
		LayoutParams lineParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		lineParams.leftMargin = dp(15);
		addView(mLine, lineParams);
	}

	public void setTitle(int resId) {
		mTitle.setText(resId);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setName(String name) {
		mName.setText(name);
	}

	/** The value, empty while only the hint shows. */
	public String getmName() {
		return mName.getText().toString();
	}

	public TextView getNameTextView() {
		return mName;
	}

	public void setNameHint(int resId) {
		mName.setHint(resId);
	}

	public void setNameHint(String hint) {
		mName.setHint(hint);
	}

	/**
	 * Dark value text placed by gravity (a Gravity constant such as Gravity.LEFT).
	 */
	public void setNameColorAndGraviry(int gravity) {
		mName.setTextColor(getResources().getColor(R.color.common_text));
		// CENTER_VERTICAL is added so the caller's gravity still keeps the text vertically
		// centered in the row.
		mName.setGravity(gravity | Gravity.CENTER_VERTICAL);
	}

	public void setLineShowOrDidden(boolean show) {
		// GONE, unlike INVISIBLE, also removes the line's pixel from the view's height.
		mLine.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setArrowShowOrDidden(boolean show) {
		// With the arrow GONE, the value extends to the row's right padding.
		mArrow.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
