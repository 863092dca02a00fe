package com.raltator.jobnowchina.ui.widget.dialog;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * A show or dismiss animation of a dialog. A subclass adds its animators to animatorSet in
 * setAnimation(View); playOn plays them on a view.
 */
public abstract class BaseAnimatorSet {

	protected long duration = 300;
	protected AnimatorSet animatorSet = new AnimatorSet();

	public abstract void setAnimation(View view);

	/**
	 * Each play starts from a new set, so the animators of an earlier play are not run again.
	 */
	public void playOn(View view) {
		animatorSet = new AnimatorSet();
		setAnimation(view);
		animatorSet.setDuration(duration);
		animatorSet.start();
	}
}
