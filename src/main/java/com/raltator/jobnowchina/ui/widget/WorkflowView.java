/*
 * Draws a row of three arrow-shaped step segments across the screen width. The step at mPosition
 * is filled with the red color resource and the others with white. init converts sizes to pixels
 * and builds the three paths once; draw only picks a paint for each path, and setSelection changes
 * the index and requests a redraw.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.util.DisplayUtils;

public class WorkflowView extends View {
	/**
	 * The gap between segments and the segment height start in dp and are replaced by pixel values
	 * in init.
	 */
	private int divider = 5;
	private Path[] paths;
	private int perWidth;
	private Paint mSelectPaint, mNormalPaint;
	/**
	 * Arrow angle in degrees. The tip sticks out height*tan(angle)/2, about 13 px for a 45 px
	 * height.
	 */
	private int angle = 30;
	private int height = 45;
	private int mPosition;

	public WorkflowView(Context context) {
		super(context);
		init();
	}

	public WorkflowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		divider = DisplayUtils.dpToPx(divider, getContext());
		height = DisplayUtils.dpToPx(height, getContext());
		mSelectPaint = new Paint();
		mSelectPaint.setStyle(Paint.Style.FILL);
		mSelectPaint.setColor(getResources().getColor(R.color.common_red));
		mSelectPaint.setAntiAlias(true);
		mNormalPaint = new Paint();
		mNormalPaint.setStyle(Paint.Style.FILL);
		mNormalPaint.setColor(getResources().getColor(R.color.white));
		mNormalPaint.setAntiAlias(true);
		// Width per segment comes from the screen width, not the view's measured width: a 1080 px
		// screen with a 15 px gap gives (1080 - 30) / 3 = 350.
		perWidth = (DisplayUtils.getScreenSize(getContext())[0] - 2 * divider) / 3;
		double c = Math.tan(Math.toRadians(angle));
		paths = new Path[3];
		paths[0] = new Path();
		paths[0].moveTo(0, 0);
		paths[0].lineTo(perWidth, 0);
		paths[0].lineTo((float) (perWidth + height * c / 2), height / 2);
		paths[0].lineTo(perWidth, height);
		paths[0].lineTo(0, height);

		// The middle segment starts one gap after the first and has a notch on its left as deep as
		// the first one's point, so the shapes nest.
		paths[1] = new Path();
		paths[1].moveTo(perWidth + divider, 0);
		paths[1].lineTo(perWidth + divider + perWidth, 0);
		paths[1].lineTo(
				(float) (perWidth + divider + perWidth + height * c / 2),
				height / 2);
		paths[1].lineTo(perWidth + divider + perWidth, height);
		paths[1].lineTo(perWidth + divider, height);
		paths[1].lineTo(perWidth + divider + (float) c * height / 2.0F, height / 2);
		paths[1].lineTo(perWidth + divider, 0);

		// The last segment runs to the right edge with the same notch and a flat right side. Its
		// open outline is still filled as a closed shape.
		paths[2] = new Path();
		paths[2].moveTo(2 * perWidth + 2 * divider + perWidth, 0);
		paths[2].lineTo(2 * perWidth + 2 * divider, 0);
		paths[2].lineTo((float) (2 * perWidth + 2 * divider + height * c / 2),
				height / 2);
		paths[2].lineTo(2 * perWidth + 2 * divider, height);
		paths[2].lineTo(2 * perWidth + 2 * divider + perWidth, height);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		for (int i = 0; i < paths.length; i++) {
			// An index outside 0 to 2 leaves every step white; the default 0 highlights the first.
			if (i == mPosition)
				canvas.drawPath(paths[i], mSelectPaint);
			else
				canvas.drawPath(paths[i], mNormalPaint);
		}
	}

	public void setSelection(int i) {
		mPosition = i;
		invalidate();
	}

}
