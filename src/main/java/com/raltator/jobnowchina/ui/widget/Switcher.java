/*
 * Draws an on/off toggle as a capsule track with a round knob and flips its state on each
 * touch-down. setOn stores the state and resets the fill alpha. Each onDraw then steps the fade
 * and slides the knob 10 px, calling invalidate again until the knob reaches its end, so one
 * change plays out over several draws. The view always measures 52 by 30 dp whatever the parent
 * allows.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class Switcher extends View {
	Paint mPaint;
	Paint mStrokePaint;
	int mAlpha=0;
	int strokeWidth;
	int mOnColor=0xff40cb67;
	int mOffColor=0xffffffff;
	
	boolean mOn=false;
	
	public Switcher(Context context) {
		super(context);
		init(null, 0);
	}

	public Switcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public Switcher(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		strokeWidth=1;
		setBackgroundColor(Color.TRANSPARENT);
		
		mPaint= new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		mPaint.setColor(mOnColor);
		
		
		mStrokePaint=new Paint();
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setAntiAlias(true);
		mStrokePaint.setStrokeWidth(strokeWidth);
		mStrokePaint.setColor(0xffcccccc);
		
		mAlpha=0;
	}

	
	public boolean getOn() {
		return mOn;
	}

	
	/**
	 * Only a real change restarts the animation: mAlpha starts at 0 when turning on and at 255
	 * when turning off, so onDraw fades from there; setting the current value again does nothing.
	 */
	public void setOn(boolean v) {
		if(v!=mOn){
			mOn=v;
			if(mOn)
				mAlpha=0;
			else
				mAlpha=255;
			invalidate();
		}
	}

	int mX;
	
	@Override
	protected void onDraw(Canvas canvas) {
		Rect r=new Rect();
		getDrawingRect(r);
		// w is the end-cap diameter. The first contour is two half circles joined along the top;
		// it stays open, so filling closes it, but stroking would leave out the bottom edge, which
		// the moveTo/lineTo pair draws.
		int w=r.height()-strokeWidth*2;
		Path path=new Path();
		path.arcTo(new RectF(r.left+strokeWidth,r.top+strokeWidth,r.left+strokeWidth+w,r.top+strokeWidth+w), 90, 180);
		path.arcTo(new RectF(r.right-strokeWidth-w,r.top+strokeWidth,r.right-strokeWidth,r.top+strokeWidth+w), 270, 180);
		path.moveTo( r.left+strokeWidth+w/2,r.bottom-strokeWidth);
		path.lineTo(r.right-strokeWidth-w/2, r.bottom-strokeWidth);
		
		mPaint.setColor(mOffColor);
		canvas.drawPath(path, mPaint);
		canvas.drawPath(path, mStrokePaint);
		

		//on.
		mAlpha+=mOn?(255/3):(0-255/3);
		mAlpha=Math.max(mAlpha, 0);
		mAlpha=Math.min(mAlpha, 255);
		mPaint.setColor(Color.argb(mAlpha, Color.red(mOnColor), Color.green(mOnColor), Color.blue(mOnColor)));
		canvas.drawPath(path, mPaint);
		
		//white.
		mPaint.setColor(Color.WHITE);
		// At density 1 the view is 52x30 px: margin is 3, the inset rect is 46x24 and radius 9, so
		// the knob rests at mX 9 when off and 37 when on, moving 9, 19, 29, 37.
		int margin=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, Switcher.this.getResources().getDisplayMetrics())+strokeWidth;
		r.inset(margin, margin);
		int radius=r.height()/2-margin;
		if(mOn){
			mX=Math.min(mX+10, r.width()-radius);
			canvas.drawCircle(mX+r.left, r.height()/2+margin, r.height()/2-margin, mPaint);
			canvas.drawCircle(mX+r.left, r.height()/2+margin, r.height()/2-margin, mStrokePaint);
			if(mX<r.width()-radius)invalidate();
		}else{
			mX=Math.max(mX-10, radius);
			canvas.drawCircle(mX+r.left, r.height()/2+margin, r.height()/2-margin, mPaint);
			canvas.drawCircle(mX+r.left, r.height()/2+margin, r.height()/2-margin, mStrokePaint);
			if(mX>radius)invalidate();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics());
		int height=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			setOn(!mOn);
			break;
		}
		return super.onTouchEvent(event);
	}
}
