package com.raltator.jobnowchina.ui.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

/**
 * Base of the dialogs that slide in at an edge of the screen. showWithAnim plays innerShowAnim on
 * the content and getWindowInAs on animateView (a view behind the dialog, if any), then calls
 * animateEnd; dismissWithAnim plays innerDismissAnim and getWindowOutAs and closes when they end.
 * left, top, right and bottom are the padding around the content.
 */
public abstract class BottomTopBaseDialog extends BaseDialog {

	protected View animateView;
	protected Animation innerShowAnim;
	protected Animation innerDismissAnim;
	protected long innerAnimDuration = 300;
	protected int left, top, right, bottom;

	public BottomTopBaseDialog(Context context) {
		super(context);
	}

	protected abstract BaseAnimatorSet getWindowInAs();

	protected abstract BaseAnimatorSet getWindowOutAs();

	/** Called once the content has slid into place. */
	protected abstract void animateEnd();

	protected void showWithAnim() {
		if (innerShowAnim != null) {
			innerShowAnim.setDuration(innerAnimDuration);
			ll_control_height.startAnimation(innerShowAnim);
		}
		if (animateView != null && getWindowInAs() != null)
			getWindowInAs().playOn(animateView);
		ll_control_height.postDelayed(new Runnable() {
			@Override
			public void run() {
				animateEnd();
			}
		}, innerAnimDuration);
	}

	protected void dismissWithAnim() {
		if (ll_control_height == null || !isShowing()) {
			superDismiss();
			return;
		}
		if (isDismissing)
			return;
		isDismissing = true;
		if (innerDismissAnim != null) {
			innerDismissAnim.setDuration(innerAnimDuration);
			innerDismissAnim.setFillAfter(true);
			ll_control_height.startAnimation(innerDismissAnim);
		}
		if (animateView != null && getWindowOutAs() != null)
			getWindowOutAs().playOn(animateView);
		ll_control_height.postDelayed(new Runnable() {
			@Override
			public void run() {
				superDismiss();
			}
		}, innerAnimDuration);
	}
}
