/*
 * An ImageView that draws its image and then a filled pie wedge on top to show progress.
 * setProgress stores a fraction and redraws. The wedge starts at the top and sweeps clockwise by
 * fraction × 360 degrees.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.util.DisplayUtils;

/**
 * 在图片上绘制扇形进度的控件
 * 
 */
public class ProgressImageView extends ImageView {

	private Paint mPaint;
	private float percent = 0f;
	private int padding = 3;

	public ProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProgressImageView(Context context) {
		super(context);
		init();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(getResources().getColor(R.color.circle_progress_bg));
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// Turns the 3 dp inset into pixels once; init runs once per constructor.
		padding = DisplayUtils.dip2px(padding);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int r = getMeasuredWidth()/2;
		// Square inset by padding on every side, with its size taken only from the width. For
		// example, width 100 and padding 6 give (6, 6, 94, 94).
		RectF rectF = new RectF(r - (r-padding), r - (r-padding), r - padding +r, r +(r-padding));
		// At 0 no wedge is drawn. At 0.25 the sweep is 90 degrees, from 12 o'clock to 3 o'clock.
		if (percent!=0) {			
			canvas.drawArc(rectF, -90, percent * 360, true, mPaint);
		}
	}

	public void setProgress(float percent) {
		this.percent = percent;
		invalidate();
	}
}
