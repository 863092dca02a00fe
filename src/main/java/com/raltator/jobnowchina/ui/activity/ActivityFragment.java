/*
 * Gives a fragment typed view lookups on its root view, which onCreateView takes from the base
 * class, and a title bar found by its tag string and then cached. It applies the back-button and
 * bar-visibility flags to that bar. showActionBar and showBack only store those flags, which are
 * read each time onCreateView runs, so they must be called before the view is created.
 */
package com.raltator.jobnowchina.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltator.jobnowchina.ui.fragment.BaseFragment;
import com.raltator.jobnowchina.ui.widget.ActionTitleBar;

public class ActivityFragment extends BaseFragment {

	public ActivityFragment() {}

	/**
	 * Each lookup searches mRoot, which is null until onCreateView runs, so calling these helpers
	 * earlier throws a NullPointerException.
	 */
	public View findViewById(int id) {
		return mRoot.findViewById(id);
	}

	protected Button getButton(int i) {
		return (Button)mRoot.findViewById(i);
	}

	protected ImageView getImageView(int i) {
		return (ImageView)mRoot.findViewById(i);
	}

	public TextView getTextView(int i) {
		return (TextView)mRoot.findViewById(i);
	}
	
	public ActionTitleBar getTitleBar() {
		// The first non-null lookup is cached until onCreateView replaces mRoot and clears it.
		if (mBar == null)
			mBar = (ActionTitleBar)mRoot.findViewWithTag("ActionTitleBar");
		return mBar;
	}

	/**
	 * The unchecked cast lets a caller assign the result to any View subtype; a wrong type fails
	 * with ClassCastException at the caller's assignment.
	 */
	protected <T extends View> T getView(int i) {
		return (T)mRoot.findViewById(i);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		this.mRoot = super.onCreateView(inflater, container, savedInstanceState);
		// Clearing the cache makes getTitleBar search the new root instead of returning the bar
		// from an earlier view.
		this.mBar = null;
		if (getTitleBar() != null) {
			// INVISIBLE rather than GONE keeps the back button's space in the bar.
			getTitleBar().getLeftButton().setVisibility(mShowBack ? View.VISIBLE : View.INVISIBLE);
			getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					getActivity().onBackPressed();
				}
			});
			getTitleBar().setVisibility(mShowActionBar ? View.VISIBLE : View.GONE);
		}
		return mRoot;
	}

	public ActivityFragment showActionBar(boolean show) {
		this.mShowActionBar = show;
		return this;
	}
	
	public ActivityFragment showBack(boolean show) {
		this.mShowBack = show;
		return this;
	}

	protected ActionTitleBar mBar;
	protected View mRoot;
	private boolean mShowActionBar = true;
	private boolean mShowBack;
}
