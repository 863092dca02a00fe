/*
 * Overlay that dims everything under it except one rectangle and closes itself when touched. A
 * MaskView child draws the dimming. After each layout pass, a global layout listener finds the
 * first child TextView whose text is "anchor" (ignoring case), hides it and gives its bounds to
 * the MaskView as the uncovered area. Releasing a touch removes the layout and shows nextMaskView,
 * which addToParent hid, so masks can follow one another.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A view group that add a mask that covers all its childs upon.
 */
public class MaskLayout extends RelativeLayout {

    protected MaskView maskView;
    /**
     * Hidden while this mask is shown and made visible when it is dismissed; may be null.
     */
    public View nextMaskView;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public MaskLayout(Context context) {
        super(context);
        init();
    }

    public MaskLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void addToParent(ViewGroup parent) {
        // Added at the end of the parent's children with MATCH_PARENT size, so it fills the
        // parent.
        ViewGroup.LayoutParams lp = new MarginLayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        parent.addView(this);

        if (nextMaskView != null) {
            nextMaskView.setVisibility(View.INVISIBLE);
        }
    }

    protected void init() {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        MaskView mv = new MaskView(getContext());
        mv.setLayoutParams(lp);
        // Added in the constructor, so the mask is child 0 and any children inflated later draw
        // above it.
        addView(mv);
        maskView = mv;
        // the first TextView reading "anchor" marks the area left uncovered by the mask
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                for (int i = 0; i < getChildCount(); ++i) {
                    View v = getChildAt(i);
                    if (v instanceof TextView) {
                        if ("anchor".equalsIgnoreCase(((TextView) v).getText().toString())) {
                            v.setVisibility(View.INVISIBLE);
                            // The anchor's bounds in this layout's coordinates become the
                            // uncovered rectangle; INVISIBLE keeps the anchor's place in the
                            // layout.
                            maskView.lightArea = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                            break;
                        }
                    }
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is registered only while attached and removed on detach, so it does not
        // outlive the view's time in the window.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (nextMaskView != null) {
                nextMaskView.setVisibility(View.VISIBLE);
            }
            ((ViewGroup) getParent()).removeView(this);
        }
        // Consumes every touch so nothing beneath the mask receives it; the mask is removed only
        // when the touch is released.
        return true;
    }

    public static class MaskView extends View {

        public Rect lightArea = new Rect(0, 0, 0, 0);

        public MaskView(Context context) {
            super(context);
        }

        public MaskView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The initial rect is empty, so nothing is drawn until an anchor has been found.
            if (lightArea.width() * lightArea.height() > 0) {
                Rect drawingRect = new Rect();
                getDrawingRect(drawingRect);
                Path path = new Path();
                // The outer rect runs counter-clockwise and the inner one clockwise, which gives
                // the hole a winding number of zero. With the default winding fill, the hole is
                // left unpainted.
                path.addRect(drawingRect.left, drawingRect.top, drawingRect.right, drawingRect.bottom,
                        Path.Direction.CCW);
                path.addRect(lightArea.left, lightArea.top, lightArea.right, lightArea.bottom,
                        Path.Direction.CW);
                canvas.clipPath(path);
                Paint paint = new Paint();
                // Black with alpha 155 of 255, about 61% opacity.
                paint.setColor(Color.argb(155, 0, 0, 0));
                canvas.drawPath(path, paint);
            }
        }
    }
}
