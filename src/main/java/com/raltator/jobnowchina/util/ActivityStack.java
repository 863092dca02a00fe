package com.raltator.jobnowchina.util;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The live screens, oldest first. BaseActivity adds each screen when it is created and removes it
 * when it is destroyed; the navigation calls finish screens and take them off at once, so a second
 * call already works on what is left.
 */
public class ActivityStack {

	private static final ActivityStack instance = new ActivityStack();

	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityStack getInstance() {
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * The newest screen, or null when none is open.
	 */
	public synchronized Activity getTopActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	public synchronized void finishCurrentActivity() {
		Activity top = getTopActivity();
		if (top != null) {
			activities.remove(top);
			top.finish();
		}
	}

	/**
	 * Finishes every screen that is neither of the two classes.
	 */
	public synchronized void finishAllExcept(Class<?> keep1, Class<?> keep2) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity a = activities.get(i);
			if (a.getClass() != keep1 && a.getClass() != keep2) {
				activities.remove(i);
				a.finish();
			}
		}
	}

	/**
	 * Same as finishAllExcept: a screen started just before is not on the stack yet and stays.
	 */
	public void clearStackExcept(Class<?> keep1, Class<?> keep2) {
		finishAllExcept(keep1, keep2);
	}

	/**
	 * Leaves the two screens: the stack ends with target over its base, e.g. the wallet over home.
	 */
	public void replaceWith(Class<?> target, Class<?> base) {
		finishAllExcept(target, base);
	}

	public void popToActivity(Class<?> cls, Object extras) {
		backTo(cls);
	}

	public void returnTo(Class<?> cls, Object extras) {
		backTo(cls);
	}

	public void navigateTo(Class<?> cls, Object extras) {
		backTo(cls);
	}

	/**
	 * Finishes the screens above the newest screen of the class. When none is open, that screen
	 * is started from the top one instead. (The callers pass no extras.)
	 */
	private synchronized void backTo(Class<?> cls) {
		int index = -1;
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).getClass() == cls) {
				index = i;
				break;
			}
		}
		if (index < 0) {
			Activity top = getTopActivity();
			if (top != null) {
				top.startActivity(new Intent(top, cls));
			}
			return;
		}
		for (int i = activities.size() - 1; i > index; i--) {
			activities.remove(i).finish();
		}
	}
}
