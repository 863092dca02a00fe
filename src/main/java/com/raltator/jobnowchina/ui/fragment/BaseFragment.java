/*
 * Base class for the app's fragments. Subclasses supply a layout id; onCreateView inflates it once
 * and returns the same cached root view on later calls. lazyLoad runs when the view has been
 * created (isPrepared) and the page is visible to the user (isVisible), whichever of onViewCreated
 * or setUserVisibleHint completes that pair. The class also wraps the activity's HUD for loading
 * indicators, shows short toasts, and routes the hardware back key to an overridable
 * onBackPressed.
 */
package com.raltator.jobnowchina.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.raltator.jobnowchina.ui.widget.HUD;

public class BaseFragment extends Fragment {
	public int DEFAULT_PAGE_START = 1;
	protected boolean isVisible;
	protected boolean isPrepared;
	protected boolean isFirstLoad;

	/**
	 * The default of 0 makes onCreateView fall back to Fragment's own onCreateView instead of
	 * inflating a layout.
	 */
	protected int getLayoutId() {
		return 0;
	};

	protected View mRootView;
	
	public boolean isLoadShowing() {
		HUD hud = HUD.getInstance(getActivity());
		return hud.isShowing();
	}
	
	public void showLoading(String message) {
        Activity activity = getActivity();
        HUD.getInstance(activity).showLoading(activity.getWindow().getDecorView(), message);
	}

	public void hideLoading() {
		HUD.dismiss(getActivity());
	}

	public void toast(String message) {
		try {
			Toast t = Toast.makeText(getActivity(), message,
					Toast.LENGTH_SHORT);
			t.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void toast(int messageResId) {
		try {
			Toast t = Toast.makeText(getActivity(), messageResId, Toast.LENGTH_SHORT);
			t.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		isPrepared = true;
		if (mRootView == null) {

			if (getLayoutId() > 0) {
				mRootView = inflater.inflate(getLayoutId(), container, false);
			} else {
				mRootView = super.onCreateView(inflater, container, savedInstanceState);
			}
			// isFirstLoad is true only right after a fresh inflate, so subclasses can tell a new
			// view from a reused one.
			isFirstLoad = true;
		} else {
			// Reuse the cached root view: detach it from its previous parent first
			ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
			if (viewGroup != null)
				viewGroup.removeView(mRootView);
			isFirstLoad = false;
		}
		return mRootView;
	}

	@Override
	public void onDestroyView() {
		// The HUD is looked up through the activity rather than this view, so it is dismissed here
		// to keep a loading indicator from outliving the fragment's view.
		hideLoading();
		super.onDestroyView();
	}

	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new android.view.View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is handled, so one press, which sends both a down and an up
				// event, calls onBackPressed once. Returning its default false leaves the key to
				// the activity.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					Log.d(null, "KeyBack in Fragment" + keyCode);
					return onBackPressed();
				} else
					return false;
			}
		});
		onVisible();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Setting isVisible before calling onVisible matters because onVisible checks it; a hint
		// that arrives before the view exists is stored and picked up by onViewCreated.
		if (this.getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}
	
	protected void onVisible() {
		if (isPrepared && isVisible) {
			lazyLoad();
		}
	}

	protected void onInvisible() {

	}

	protected void lazyLoad() {

	}
}
