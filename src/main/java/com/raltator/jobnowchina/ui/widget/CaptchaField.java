/*
 * A text view drawn as MAX_FIELD boxes, one per captcha character, in place of normal text.
 * setCaptcha stores at most six characters, redraws, and notifies the listener once all six are
 * present. onDraw lays out square boxes and fills each one with its character, a dot in password
 * mode, or a blank.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class CaptchaField extends TextView {
	static int MAX_FIELD = 6;
	Paint mPaint = new Paint();
	TextPaint mTextPaint = new TextPaint();

	public interface CaptchaFieldListener {
		void onFullFilled(CaptchaField v);
	}

	public CaptchaField(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	boolean isPassword = true;

	public void setIsPassword(boolean isPassword) {
		this.isPassword = isPassword;
	}

	public CaptchaField(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTextPaint.setColor(0xFF000000);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		float dim = TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources()
						.getDisplayMetrics());

		mTextPaint.setTextSize(dim);
		mTextPaint.baselineShift = 1;
	}

	CaptchaFieldListener mListener;

	public void setListener(CaptchaFieldListener listener) {
		this.mListener = listener;
	}

	public String getCaptcha() {
		return mText;
	}

	private void drawBox(Canvas canvas, Rect rect, String text) {
		Paint p = mPaint;
		p.setColor(0xFFFFFFFF);
		p.setStyle(Paint.Style.FILL);
		canvas.drawRect(rect, p);
		p.setColor(0xFFCCCCCC);
		p.setStyle(Paint.Style.STROKE);
		// The outline is drawn one pixel shorter than the white fill beneath it.
		rect.bottom--;
		canvas.drawRect(rect, p);

		Rect r = new Rect();
		mTextPaint.getTextBounds(text, 0, 1, r);

		float x = rect.left + rect.width() / 2;
		int y = rect.top + rect.height() / 2;

		// The text is centered horizontally by the paint's CENTER alignment. It is centered
		// vertically by placing the baseline half the first glyph's bound height below the box
		// middle.
		canvas.drawText(text, 0, 1, x, y + r.height() / 2, mTextPaint);
	}

	private String subText(int i) {
		if (mText != null && i < mText.length()) {
			return isPassword ? "●" : mText.substring(i, i + 1);
		} else {
			return " ";
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		Rect layout = new Rect();
		getDrawingRect(layout);

		int height = layout.bottom - layout.top;
		// Boxes are squares as tall as the view, with equal gaps around them. For a width of 700
		// and a height of 100 the gap is (700-600)/7 = 14, so box i starts at 114*i + 14.
		int gap = ((layout.right - layout.left) - height * MAX_FIELD)
				/ (MAX_FIELD + 1);

		Rect rect = new Rect(0, 0, 0, 0);
		for (int i = 0; i < MAX_FIELD; i++) {
			rect.left = (gap + height) * i + gap;
			rect.right = rect.left + height;
			rect.top = 0;
			rect.bottom = height;

			drawBox(canvas, rect, subText(i));
		}
	}

	String mText;

	public void setCaptcha(CharSequence cap) {
		setCaptcha(new StringBuilder(cap).toString());
	}

	public void setCaptcha(String cap) {
		// Input over six characters is cut to six.
		if (cap.length() > MAX_FIELD) {
			mText = cap.substring(0, MAX_FIELD);
		} else {
			mText = cap;
		}

		invalidate();
		// The listener fires only at exactly six characters; shorter input only redraws.
		if (mText != null && mText.length() == MAX_FIELD) {
			mListener.onFullFilled(CaptchaField.this);
		}
	}
}
