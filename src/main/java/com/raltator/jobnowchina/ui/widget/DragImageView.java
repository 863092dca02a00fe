package com.raltator.jobnowchina.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Picture of the full-screen image pager: two fingers zoom it (up to three times), and once
 * zoomed one finger drags it, never further than its edges allow on the screen given by
 * setScreen_W / setScreen_H. While zoomed the pager does not take the touches; a tap still
 * reaches the click listener.
 */
public class DragImageView extends ImageView {

	private static final float MAX_SCALE = 3f;

	private Activity mActivity;
	private int screen_W;
	private int screen_H;
	private float startDistance;
	private float startScale = 1;
	private float lastX, lastY;
	private boolean zooming;
	private boolean moved;
	private final int touchSlop;

	public DragImageView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setmActivity(Activity activity) {
		mActivity = activity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	private static float spacing(MotionEvent e) {
		float x = e.getX(0) - e.getX(1);
		float y = e.getY(0) - e.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** Keeps the zoomed picture covering the screen where it is larger than the screen. */
	private void clampTranslation() {
		float scale = getScaleX();
		float maxX = Math.max(0, (getWidth() * scale - screen_W) / 2);
		float maxY = Math.max(0, (getHeight() * scale - screen_H) / 2);
		setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX())));
		setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY())));
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = e.getRawX();
			lastY = e.getRawY();
			moved = false;
			zooming = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (e.getPointerCount() == 2) {
				startDistance = spacing(e);
				startScale = getScaleX();
				zooming = true;
				moved = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (zooming && e.getPointerCount() >= 2 && startDistance > 0) {
				float scale = Math.max(1, Math.min(MAX_SCALE, startScale * spacing(e) / startDistance));
				setScaleX(scale);
				setScaleY(scale);
				clampTranslation();
			} else if (!zooming) {
				if (Float.isNaN(lastX)) {
					lastX = e.getRawX();
					lastY = e.getRawY();
				}
				float dx = e.getRawX() - lastX;
				float dy = e.getRawY() - lastY;
				if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)
					moved = true;
				if (moved && getScaleX() > 1) {
					setTranslationX(getTranslationX() + dx);
					setTranslationY(getTranslationY() + dy);
					clampTranslation();
				}
				if (moved) {
					lastX = e.getRawX();
					lastY = e.getRawY();
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger left on the picture drags from where it is now.
			zooming = false;
			lastX = Float.NaN;
			break;
		case MotionEvent.ACTION_UP:
			if (!moved)
				performClick();
			break;
		}
		// The pager scrolls only a picture that is not zoomed.
		if (getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(zooming || getScaleX() > 1);
		return true;
	}
}
