/*
 * A NestedScrollView that prints each nested-scroll callback to standard output and then hands the
 * same arguments to the superclass unchanged. Scrolling behaviour stays the same as the base
 * class, and every return value comes straight from super.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

public class MyNestedScrollView extends NestedScrollView {

	public MyNestedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyNestedScrollView(Context context) {
		super(context);
	}

	@Override
	public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
		System.out.println("MyNestedScrollView.onNestedPreScroll");
		super.onNestedPreScroll(target, dx, dy, consumed);
	}

	@Override
	public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
		System.out.println("MyNestedScrollView.onNestedScroll");
		super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
	}

	@Override
	public void onNestedScrollAccepted(View child, View target, int axes) {
		System.out.println("MyNestedScrollView.onNestedScrollAccepted");
		super.onNestedScrollAccepted(child, target, axes);
	}

	@Override
	public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
		System.out.println("MyNestedScrollView.onStartNestedScroll " + child);
		System.out.println("MyNestedScrollView.onStartNestedScroll " + target);
		System.out.println("MyNestedScrollView.onStartNestedScroll " + nestedScrollAxes);
		return super.onStartNestedScroll(child, target, nestedScrollAxes);
	}

	@Override
	public boolean startNestedScroll(int axes) {
		System.out.println("MyNestedScrollView.startNestedScroll");
		return super.startNestedScroll(axes);
	}

}
