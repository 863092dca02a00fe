/*
 * A generic bottom-sheet dialog base: its content slides up from below when shown and back down
 * when dismissed, and it supplies animator sets that scale a given view between full size and 0.9.
 * The constructor sets the inner slide animations, onAttachedToWindow starts showWithAnim, and
 * every dismiss call is routed to dismissWithAnim. onStart stretches ll_top over the window, pins
 * both content and window to the bottom, and applies the padding fields held by the superclass.
 */
package com.raltator.jobnowchina.ui.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.ObjectAnimator;

public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends BottomTopBaseDialog {
    private BaseAnimatorSet windowInAs;
    private BaseAnimatorSet windowOutAs;

    public BottomBaseDialog(Context context) {
        this(context, null);
    }

    public BottomBaseDialog(Context context, View animateView) {
        super(context);
        this.animateView = animateView;
        // Y moves from 1 to 0 of the view's own height while X stays 0, so a 400px-tall content
        // view starts 400px lower and rises into place.
        this.innerShowAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        // This is the reverse of the show slide: Y goes from 0 to 1 own-height, so the content
        // ends fully below its resting spot.
        this.innerDismissAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
    }

    @Override
    public void dismiss() {
        // Subclasses that call super.dismiss() also end up here.
        this.dismissWithAnim();
    }

    @Override
    protected BaseAnimatorSet getWindowInAs() {
        // Each set is created lazily on first request and reused afterwards.
        if (windowInAs == null) {
            windowInAs = new BaseAnimatorSet() {
                @Override
                public void setAnimation(View view) {
                    // Both axes shrink from 1 to 0.9 together, so the view keeps its proportions.
                    ObjectAnimator object1 = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1f, 0.9f});
                    ObjectAnimator object2 = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1f, 0.9f});
                    animatorSet.playTogether(object1,object2);
                }
            };
        }
        return windowInAs;
    }

    @Override
    protected BaseAnimatorSet getWindowOutAs() {
        if (windowOutAs == null) {
            windowOutAs = new BaseAnimatorSet() {
                @Override
                public void setAnimation(View view) {
                    // This is the reverse of the in-set, growing both axes from 0.9 back to 1.
                    ObjectAnimator object1 = ObjectAnimator.ofFloat(view, "scaleX", new float[]{0.9f, 1f});
                    ObjectAnimator object2 = ObjectAnimator.ofFloat(view, "scaleY", new float[]{0.9f, 1f});
                    animatorSet.playTogether(object1,object2);
                }
            };
        }
        return windowOutAs;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.showWithAnim();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both -1 values are MATCH_PARENT, so ll_top fills the frame in width and height.
        this.ll_top.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

        this.ll_top.setGravity(Gravity.BOTTOM);
        this.getWindow().setGravity(Gravity.BOTTOM);
        // The left, top, right and bottom padding values come from fields inherited from the
        // superclass.
        this.ll_top.setPadding(left,top,right,bottom);
    }

}
