/*
 * Draws a row of five star drawables: a gray one in every slot, with a lit one on top of each slot
 * below the current rate, and the user can optionally set the rate by touch. init reads the styled
 * attributes once to fix the drawables, star size, spacing and starting rate. onMeasure and onDraw
 * then use the same size-plus-margin step, and onTouchEvent inverts that step to turn a touch x
 * into a whole rate. Nothing is drawn unless a lit drawable was supplied.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.raltator.jobnowchina.business.R;

public class RatingView extends View {

    private Drawable mImageLight;
    private Drawable mImageGray;
    private boolean mClickable = false;
    private int     mUnitMargin = 2;
    private int     mUnitSize;
    private int     mStartX;
    private float     mRate;
    /**
     * Slot count, kept as a float in the size and drawing arithmetic.
     */
    private final float mMaxRate = 5;

    public RatingView(Context context) {
        super(context);
        init(null, 0);
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RatingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.RatingView, defStyle, 0);
        // Indexes are positions in the RatingView styleable array; index 5 turns touch input on,
        // and index 0 gives the starting rate.
        mClickable = a.getBoolean(5, mClickable);
        mRate = a.getFloat(0, 0f);
        
        mImageLight = a.getDrawable(4);
        mImageGray = a.getDrawable(3);
        if(mImageGray == null) {
            // This fallback keeps mImageGray non-null, and its minimum width later serves as the
            // default star size.
            mImageGray = getResources().getDrawable(R.drawable.star_off);
        }
        
        float density = getResources().getDisplayMetrics().density;
        // The default of 2 is in dp, so it is converted to pixels before an explicit dimension
        // attribute may replace it.
        mUnitMargin = (int) (density * mUnitMargin);
        mUnitMargin = (int) (a.getDimension(2, mUnitMargin));
        mUnitSize = (int) a.getDimension(1, mImageGray.getMinimumWidth());

        a.recycle();
    }

    public float getRate(){
        return mRate;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int s = mUnitSize, m = mUnitMargin;
        
        if(mImageLight != null) {
            int width = getLayoutParams().width;
            if(width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                mStartX = 0;
            } else {
                mStartX = 0;
            }
            // With mRate 2.5 the lit star is drawn for i = 0, 1 and 2, since 2 < 2.5.
            for (int i = 0; i < mMaxRate; i++) {
                int x = i * (s + m);
                mImageGray.setBounds(mStartX + x, 0, mStartX + x + s, s);
                mImageGray.draw(canvas);
                if(i < mRate) {
                    mImageLight.setBounds(mStartX + x, 0, mStartX + x + s, s);
                    mImageLight.draw(canvas);
                }
            }
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getLayoutParams().width;
        if(width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Width is five stars plus four gaps, e.g. size 20 and margin 4 give 116 px; height is
            // one star.
            setMeasuredDimension((int)(mUnitSize * mMaxRate + mUnitMargin * (mMaxRate - 1)), mUnitSize);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!mClickable) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Touch x maps to the slot it falls in, rounded up: size 20, margin 2 and x 45 give 45
            // / 22 ≈ 2.05, so the rate becomes 3.
            mRate = (int) Math.ceil((x - mStartX) / (mUnitSize + mUnitMargin));
            invalidate();
            break;
        case MotionEvent.ACTION_MOVE:
            mRate = (int) Math.ceil((x - mStartX) / (mUnitSize + mUnitMargin));
            invalidate();
            break;
        default:
            break;
        }
        return true;
    }
    
    public void setRate(int rate) {
        if(rate > mMaxRate) {
            throw new IllegalArgumentException("rate > maxRate！");
        }
        mRate = rate;
        invalidate();
    }
    
}
