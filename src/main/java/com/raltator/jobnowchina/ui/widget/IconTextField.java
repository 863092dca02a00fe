package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;

/**
 * Input row of the login and password screens: an EditText whose hint is the placeholder
 * attribute (IconTextField index 0) or android:hint, and whose android:inputType is kept. A
 * password field also gets a button at its right, which the screen uses to show or hide the text.
 * setMaxLength limits the input; getMinLength is the length the screen asks for.
 */
public class IconTextField extends LinearLayout {

	private EditText mEdit;
	private TextView mRightButton;
	private int mMinLength;

	public IconTextField(Context context) {
		super(context);
		init(context, null);
	}

	public IconTextField(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setGravity(Gravity.CENTER_VERTICAL);
		String hint = null;
		int inputType = InputType.TYPE_CLASS_TEXT;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconTextField);
			hint = a.getString(0);
			a.recycle();
			// framework attributes, in ascending id order
			TypedArray b = context.obtainStyledAttributes(attrs,
					new int[] { android.R.attr.hint, android.R.attr.inputType });
			if (hint == null)
				hint = b.getString(0);
			inputType = b.getInt(1, inputType);
			b.recycle();
		}
		mEdit = new EditText(context);
		mEdit.setSingleLine(true);
		mEdit.setHint(hint);
		mEdit.setInputType(inputType);
		addView(mEdit, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		mRightButton = new TextView(context);
		mRightButton.setText("显示");
		mRightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mRightButton.setTextColor(getResources().getColor(R.color.blue));
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());
		mRightButton.setPadding(pad, pad, pad, pad);
		int kind = inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
		boolean password = kind == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
				|| kind == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		mRightButton.setVisibility(password ? View.VISIBLE : View.GONE);
		addView(mRightButton);
	}

	public EditText getEdit() {
		return mEdit;
	}

	public String getText() {
		return mEdit.getText().toString();
	}

	public View getRightButton() {
		return mRightButton;
	}

	public void setMaxLength(int length) {
		mEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}

	public void setMinLength(int length) {
		mMinLength = length;
	}

	public int getMinLength() {
		return mMinLength;
	}
}
