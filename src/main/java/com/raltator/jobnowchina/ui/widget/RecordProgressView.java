/*
 * Shows recording progress as a bar that fills left to right over 20 seconds, with a fixed 1 dp
 * divider at the midpoint marking 10 s, where RecordProgressHandler reports the recording as
 * valid. start resets the time and starts the handler's tick loop, and each tick redraws the view.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.util.DisplayUtils;

public class RecordProgressView extends View {

	private static final int TOTAL_TIME = 20000;

	private Paint mProgressPaint;
	private Paint mDividerPaint;
	private int mDividerWidth;
	int passTime;
	RecordCallBack callBack;

	private Handler mHandler = new RecordProgressHandler(this);

	public RecordProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mDividerWidth = DisplayUtils.dp2px(1.0f);
		mDividerPaint = new Paint();
		mDividerPaint
				.setColor(getResources().getColor(R.color.common_btn_color));
		mDividerPaint.setStyle(Paint.Style.FILL);
		mProgressPaint = new Paint(mDividerPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int widthSize = getMeasuredWidth();
		int heightSize = getMeasuredHeight();
		// Width scales with elapsed time, e.g. 10000 ms on a 300 px view fills 150 px, which
		// reaches the divider.
		canvas.drawRect(0, 0, passTime * widthSize * 1.0f / TOTAL_TIME,
				heightSize, mProgressPaint);
		canvas.drawRect(widthSize / 2 - mDividerWidth / 2, 0, widthSize / 2
				+ mDividerWidth / 2, heightSize, mDividerPaint);
	}

	public void setRecordCallBack(RecordCallBack callBack) {
		this.callBack = callBack;
	}

	public void start() {
		// Drops any running tick loop so that repeated start calls don't run two loops at once.
		mHandler.removeCallbacksAndMessages(null);
		passTime = 0;
		// The first message has what 0, so it adds no time before the loop of what 1 ticks begins.
		mHandler.sendEmptyMessage(0);
	}

	public interface RecordCallBack {

		void onRecordValid();

	}

}
