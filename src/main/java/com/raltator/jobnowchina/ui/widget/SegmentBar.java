/*
 * A horizontal segmented control: child views sit side by side, and onDraw paints a white rounded
 * frame, equal-width dividers and a filled block behind the selected child. Drawing, layout and
 * touch handling all use the same selected index. A touch down on a child selects it, recolours
 * the TextView children and calls the single listener set through setOnClickListener. Children are
 * made transparent once inflated so the painted segments show behind them.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SegmentBar extends LinearLayout {

    public static final int POS_FULL = -2;
    public static final int POS_LEFT = -1;
    public static final int POS_CENTER = 0;
    public static final int POS_RIGHT = 1;

    protected View.OnClickListener mListener;

    /**
     * Index of the highlighted child; drawing and text colours follow it, and it starts at the
     * first child.
     */
    protected int mSelectedIndex = 0;

    public SegmentBar(Context context) {
        super(context);
        init(null);
    }

    public SegmentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    protected void init(AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        // Fully transparent background, because the visible frame comes from onDraw.
        setBackgroundColor(Color.argb(0, 0, 0, 0));
    }

    /**
     * radiusArray needs eight values, one x/y pair per corner, as RoundRectShape expects; the 2 dp
     * stroke width matters only when fill is false.
     */
    protected Drawable makeDrawable(float[] radiusArray, int color, boolean fill) {
        RoundRectShape rr = new RoundRectShape(radiusArray, null, null);
        ShapeDrawable sd = new ShapeDrawable(rr);
        Paint mPaint = sd.getPaint();
        mPaint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
        mPaint.setColor(color);
        float penStrockWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                                                         getResources().getDisplayMetrics());
        mPaint.setStrokeWidth(penStrockWidth);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        return sd;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float round = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                                                getResources().getDisplayMetrics());
        float penStrockWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                                                         getResources().getDisplayMetrics());

        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Rectangles are inset by half the stroke so that the 1 dp outline stays inside the
        // canvas.
        float halfPen = penStrockWidth / 2;

        float cx = width - halfPen;
        float cy = height - halfPen;
        canvas.save();
        Paint paint = new Paint();
        paint.setStrokeWidth(penStrockWidth);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Path path = new Path();
        RectF rect = new RectF(halfPen, halfPen, cx, cy);
        path.addRoundRect(rect, round, round, Path.Direction.CCW);
        // The first pass fills the whole rounded frame white as the background.
        canvas.drawPath(path, paint);

        paint.setColor(0xfff26d5f);
        paint.setStyle(Paint.Style.STROKE);
        path.reset();
        path.addRoundRect(new RectF(halfPen, halfPen, cx, cy), round, round, Path.Direction.CCW);
        // Using at least 1 avoids dividing by zero when there are no children.
        int cnt = Math.max(getChildCount(), 1);
        // This is integer division: a width of 300 with 3 children gives 100, with dividers at x
        // 100 and 200; segments are equal shares and don't follow child bounds.
        float offsetX = width / cnt;
        for (int i = 1; i < cnt; ++i) {
            path.moveTo(i * offsetX, halfPen);
            path.lineTo(i * offsetX, cy);
        }
        canvas.drawPath(path, paint);

        if (getChildCount() > 0) {
            path.reset();
            float left = offsetX * mSelectedIndex;
            float right = left + offsetX;
            RectF selectedRect = new RectF(left, halfPen, right, cy);
            selectedRect.inset(halfPen - 0.5f, 0);
            // Corner radii go top-left, top-right, bottom-right, bottom-left, so the first segment
            // rounds only its left corners and the last only its right, matching the frame; with a
            // single child the first branch applies.
            if (mSelectedIndex == 0) {
                path.addRoundRect(selectedRect, new float[] { round, round, 0, 0, 0, 0, round,
                        round }, Path.Direction.CCW);
            } else if (mSelectedIndex == getChildCount() - 1) {
                path.addRoundRect(selectedRect, new float[] { 0, 0, round, round, round, round, 0,
                        0 }, Path.Direction.CCW);
            } else {
                path.addRect(selectedRect, Path.Direction.CCW);
            }
            // The selected block is filled in the same accent colour as the outline.
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
        }

        canvas.restore();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); ++i) {
            final View v = getChildAt(i);
            // Children are made transparent so the segment fill drawn by the bar shows through
            // them.
            v.setBackgroundColor(Color.argb(0, 0, 0, 0));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); ++i) {
            // Text colors follow mSelectedIndex here, on touch and on setSelectedIndex.
            selectItem(getChildAt(i), i == mSelectedIndex);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The touch point is in this bar's coordinates, the same space that getHitRect uses.
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            Rect rect = new Rect();
            for (int i = 0; i < getChildCount(); ++i) {
                View child = getChildAt(i);
                child.getHitRect(rect);
                boolean inRect = rect.contains(x, y);
                selectItem(child, inRect);
                // The listener fires only when the selection changes, not when the current segment
                // is touched again.
                if (inRect && i != mSelectedIndex) {
                    mSelectedIndex = i;
                    invalidate();
                    if (mListener != null) {
                        mListener.onClick(this);
                    }
                }
            }
        }
        // The listener is not registered with super, so the normal click on release does not call
        // it again.
        return super.onTouchEvent(event);
    }

    /**
     * Only TextView children change: their text is white when selected and dark gray otherwise,
     * and it is always centred.
     */
    protected void selectItem(View item, boolean select) {
        if (item instanceof TextView) {
            TextView tv = (TextView) item;
            tv.setTextColor(select ? 0xffffffff : 0xff444444);
            tv.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Setting the view clickable makes super.onTouchEvent consume the gesture.
        setClickable(true);
        this.mListener = listener;
    }

    /**
     * Updates the colours and redraws without calling the listener.
     */
    public void setSelectedIndex(int index) {
        this.mSelectedIndex = index;
        for (int i = 0; i < getChildCount(); ++i) {
            selectItem(getChildAt(i), i == mSelectedIndex);
        }
        invalidate();
    }
}
