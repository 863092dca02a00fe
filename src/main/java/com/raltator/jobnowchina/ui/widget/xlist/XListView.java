/*
 * Builds its header and footer views in code at construction, then drives them from two inputs:
 * onTouchEvent turns finger movement into the height of the header container, and onScroll or a
 * footer tap goes through startLoadMore. The flags mPullRefreshing and mPullLoading hold the two
 * busy states; while one is set, new triggers of that kind are ignored, until the caller ends it
 * with stopRefresh or stopLoadMore. Each header change goes through setHeaderHeight, which also
 * rewrites the hint, so text and height stay in step.
 */
package com.raltator.jobnowchina.ui.widget.xlist;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header and a load-more footer. Pulling the list down from its
 * top further than the header's height and letting go starts a refresh; reaching the end of the
 * list, or tapping the footer, starts loading more while load-more is enabled. Both call the
 * IXListViewListener, and stopRefresh / stopLoadMore end them. The header is always the first row
 * and the footer the last, so list positions are one more than adapter positions.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Finger travel is divided by this before it becomes header height: a 90-pixel drag grows the
	 * header by 50 pixels (90 / 1.8).
	 */
	private static final float PULL_RATE = 1.8f;

	private IXListViewListener mListener;

	/** Its height is how far the list has been pulled down. */
	private LinearLayout mHeaderContainer;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	private int mHeaderHeight;

	private LinearLayout mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mFooterAdded;

	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * Raw Y of the previous touch event; -1 means no gesture is being tracked, so the next MOVE
	 * measures from its own position instead of jumping.
	 */
	private float mLastY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private TextView hintView(Context context) {
		TextView tv = new TextView(context);
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	private void init(Context context) {
		setOnScrollListener(this);
		// Both the pull distance that starts a refresh and the height the header is held at while
		// refreshing; 60 dp is 120 pixels at density 2.
		mHeaderHeight = dp(60);

		LinearLayout header = new LinearLayout(context);
		mHeaderContainer = new LinearLayout(context);
		// Content is pinned to the container's bottom, so as the container grows from 0 the
		// content appears from its bottom edge upward.
		mHeaderContainer.setGravity(Gravity.BOTTOM);
		LinearLayout content = new LinearLayout(context);
		content.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context);
		mHeaderProgress.setVisibility(View.GONE);
		content.addView(mHeaderProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		mHeaderHint = hintView(context);
		mHeaderTime = hintView(context);
		mHeaderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		texts.addView(mHeaderHint);
		texts.addView(mHeaderTime);
		content.addView(texts);
		mHeaderContent = content;
		mHeaderContainer.addView(content, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
		// Starts at height 0, so the header row takes no space until pulled.
		header.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Added as a non-selectable header, which makes it list position 0 and shifts every
		// adapter item down by one.
		addHeaderView(header, null, false);
		updateHeaderHint();

		mFooterView = new LinearLayout(context);
		LinearLayout footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		mFooterProgress = new ProgressBar(context);
		mFooterProgress.setVisibility(View.GONE);
		footer.addView(mFooterProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
		mFooterHint = hintView(context);
		mFooterHint.setText("查看更多");
		footer.addView(mFooterHint);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterContent = footer;
		// Hidden until setPullLoadEnable(true); the footer row itself stays in the list either
		// way.
		mFooterContent.setVisibility(View.GONE);
		mFooterView.addView(footer, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, before the first adapter, so it stays the last row.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Only the content is hidden here; the pull itself is blocked by the mEnablePullRefresh
		// check in onTouchEvent.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Disabling drops a load in progress, so a later stopLoadMore does nothing and a re-enable
		// can load again at once.
		if (!enable)
			mPullLoading = false;
		updateFooter();
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		// Only a running refresh collapses the header; called without one, it leaves a header that
		// is being dragged alone.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			updateFooter();
		}
	}

	private int getHeaderHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// Clamped at 0 so an upward drag cannot give a negative layout height; the hint is
		// refreshed after every change.
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
		updateHeaderHint();
	}

	private void updateHeaderHint() {
		mHeaderProgress.setVisibility(mPullRefreshing ? View.VISIBLE : View.GONE);
		// Uses the same test as the release branch of onTouchEvent: past mHeaderHeight, letting go
		// starts a refresh.
		mHeaderHint.setText(mPullRefreshing ? "正在刷新..."
				: getHeaderHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
	}

	private void updateFooter() {
		mFooterProgress.setVisibility(mPullLoading ? View.VISIBLE : View.GONE);
		mFooterHint.setText(mPullLoading ? "正在加载..." : "查看更多");
	}

	private void startLoadMore() {
		// Refuses while disabled, already loading or refreshing, so repeated onScroll calls at the
		// bottom start only one load.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing)
			return;
		mPullLoading = true;
		updateFooter();
		// Called after the current layout pass, as the listener may change the adapter.
		post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null)
					mListener.onLoadMore();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every branch ends in the list's own handling, so normal scrolling and clicks still work
		// while the header is pulled.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1)
				mLastY = ev.getRawY();
			// deltaY is measured from the previous event, not from ACTION_DOWN, so each move adds
			// only its own step.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header grows only when the list is at its top; once it is open, upward moves
			// (negative deltaY) shrink it again.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATE));
				// Keeps the header row at the top while it changes height.
				setSelection(0);
			}
			break;
		// UP, CANCEL and any other action end the gesture.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && getHeaderHeight() > 0) {
				// Example: with a 120-pixel threshold, a header released at 130 starts a refresh
				// and settles at 120; one released at 100 springs back to 0.
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					if (mListener != null)
						mListener.onRefresh();
				}
				// While a refresh runs, the header returns to its full height on every later
				// release too.
				setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * The list shows its last row (the footer) while it holds data: load the next page.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// totalItemCount counts header and footer, so at least one data row is needed; an empty
		// adapter never triggers loading.
		if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount)
			startLoadMore();
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
