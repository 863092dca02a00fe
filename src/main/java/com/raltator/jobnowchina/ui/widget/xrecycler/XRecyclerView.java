/*
 * Wraps the caller's adapter in WrapAdapter, which adds row 0 for the header and the last row for
 * the footer, and forwards the caller's change notices, shifted by one, through mDataObserver.
 * onTouchEvent changes the header row's layout height while the list sits at its top, and
 * onScrollStateChanged looks for the end of the list each time scrolling stops. mRefreshing and
 * mLoadingData keep one refresh and one load at a time; they clear only through refreshComplete,
 * loadMoreComplete or disabling load-more. setLayoutManager gives header and footer a full grid
 * row.
 */
package com.raltator.jobnowchina.ui.widget.xrecycler;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * RecyclerView with a pull-to-refresh header and a load-more footer. The adapter handed to
 * setAdapter is shown between the two, with its own positions. Pulling down at the top further
 * than the header's height and letting go calls LoadingListener.onRefresh until
 * refreshComplete(); scrolling to the end while load-more is enabled calls onLoadMore until
 * loadMoreComplete().
 */
public class XRecyclerView extends RecyclerView {

	/**
	 * View types of the two extra rows: getItemViewType returns them for the first and last
	 * positions, and onCreateViewHolder answers them with the shared header or footer view.
	 */
	private static final int TYPE_HEADER = -1001;
	private static final int TYPE_FOOTER = -1002;
	/**
	 * A 100-pixel drag grows the header by 50 pixels.
	 */
	private static final float PULL_RATE = 2f;

	private LoadingListener mLoadingListener;
	private boolean mLoadingMoreEnabled = true;
	private boolean mLoadingData;
	private boolean mRefreshing;
	/**
	 * -1 means no gesture is being tracked.
	 */
	private float mLastY = -1;

	/** Its height is how far the list has been pulled down. */
	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private ImageView mArrowView;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private int mHeaderHeight;

	private LinearLayout mFooterView;

	private WrapAdapter mWrapAdapter;

	/**
	 * The caller's adapter reports positions without the header row, so each range is moved down
	 * by one before it reaches the wrapper; an insert at 0 becomes an insert at 1, below the
	 * header.
	 */
	private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
		@Override
		public void onChanged() {
			if (mWrapAdapter != null)
				mWrapAdapter.notifyDataSetChanged();
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			if (mWrapAdapter != null)
				mWrapAdapter.notifyItemRangeChanged(positionStart + 1, itemCount);
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			if (mWrapAdapter != null)
				mWrapAdapter.notifyItemRangeInserted(positionStart + 1, itemCount);
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			if (mWrapAdapter != null)
				mWrapAdapter.notifyItemRangeRemoved(positionStart + 1, itemCount);
		}

		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
			if (mWrapAdapter != null)
				mWrapAdapter.notifyItemMoved(fromPosition + 1, toPosition + 1);
		}
	};

	public XRecyclerView(Context context) {
		super(context);
		init(context);
	}

	public XRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private TextView hintView(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	private void init(Context context) {
		mHeaderHeight = dp(60);
		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.BOTTOM);
		// Height 0 hides the header row until a pull; the params are RecyclerView's because the
		// view is itself a row.
		mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		LinearLayout content = new LinearLayout(context);
		content.setGravity(Gravity.CENTER);
		mArrowView = new ImageView(context);
		content.addView(mArrowView, new LinearLayout.LayoutParams(dp(24), dp(24)));
		mHeaderProgress = new ProgressBar(context);
		mHeaderProgress.setVisibility(View.GONE);
		content.addView(mHeaderProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
		mHeaderHint = hintView(context, "下拉刷新");
		content.addView(mHeaderHint);
		mHeaderContent = content;
		mHeaderView.addView(content, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));

		mFooterView = new LinearLayout(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setLayoutParams(new RecyclerView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
		mFooterView.addView(new ProgressBar(context), new LinearLayout.LayoutParams(dp(24), dp(24)));
		mFooterView.addView(hintView(context, "正在加载..."));
		// The footer row is always in the list but shows only while a load runs.
		mFooterView.setVisibility(View.GONE);
	}

	public void setLoadingListener(LoadingListener listener) {
		mLoadingListener = listener;
	}

	public void setLoadingMoreEnabled(boolean enabled) {
		mLoadingMoreEnabled = enabled;
		// Disabling also drops a load in progress, so once re-enabled onScrollStateChanged can ask
		// again.
		if (!enabled) {
			mLoadingData = false;
			mFooterView.setVisibility(View.GONE);
		}
	}

	/**
	 * The platform's spinner stands for every progress style.
	 */
	public void setRefreshProgressStyle(int style) {
	}

	/**
	 * The platform's spinner stands for every progress style.
	 */
	public void setLaodingMoreProgressStyle(int style) {
	}

	public void setArrowImageView(int resId) {
		mArrowView.setImageResource(resId);
	}

	public void refreshComplete() {
		// Collapses the header even if no refresh was running.
		mRefreshing = false;
		setHeaderHeight(0);
	}

	public void loadMoreComplete() {
		mLoadingData = false;
		mFooterView.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// The old adapter stops feeding the old wrapper before a new wrapper takes its place.
		if (mWrapAdapter != null)
			mWrapAdapter.adapter.unregisterAdapterDataObserver(mDataObserver);
		// null clears the list, with no wrapper and no observer.
		mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
		super.setAdapter(mWrapAdapter);
		if (adapter != null)
			adapter.registerAdapterDataObserver(mDataObserver);
	}

	/**
	 * Header and footer take a whole row of a grid.
	 */
	@Override
	public void setLayoutManager(LayoutManager layout) {
		super.setLayoutManager(layout);
		if (layout instanceof GridLayoutManager) {
			final GridLayoutManager grid = (GridLayoutManager) layout;
			// The lookup reads mWrapAdapter at call time, so it keeps working after the adapter is
			// replaced.
			grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					return mWrapAdapter != null && mWrapAdapter.isHeaderOrFooter(position)
							? grid.getSpanCount() : 1;
				}
			});
		}
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Clamped at 0; arrow, spinner and hint then follow mRefreshing and whether the height
		// passed mHeaderHeight.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
		mArrowView.setVisibility(mRefreshing ? View.GONE : View.VISIBLE);
		mHeaderProgress.setVisibility(mRefreshing ? View.VISIBLE : View.GONE);
		mHeaderHint.setText(mRefreshing ? "正在刷新..."
				: lp.height > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
	}

	/** The header row is on screen at the top of the list. */
	private boolean isOnTop() {
		// getParent() is null while the header row is not attached to the list; getTop() >= 0
		// means its top edge is not above the list.
		return mHeaderView.getParent() != null && mHeaderView.getTop() >= 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1)
				mLastY = ev.getRawY();
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// While refreshing, the header stays at mHeaderHeight; otherwise it grows on downward
			// moves and shrinks on upward ones down to 0.
			if (isOnTop() && !mRefreshing && (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATE));
				// Consuming the move keeps the list from scrolling while the header is open; at
				// height 0 the move scrolls the list as usual.
				if (getHeaderHeight() > 0)
					return true;
			}
			break;
		default:
			mLastY = -1;
			if (!mRefreshing && getHeaderHeight() > 0) {
				// Example: threshold 120 px (60 dp at density 2); released at 130, the header
				// settles at 120 and onRefresh runs; at 100 it springs back to 0. Without a
				// listener it always springs back.
				if (getHeaderHeight() > mHeaderHeight && mLoadingListener != null) {
					mRefreshing = true;
					// State and height are set before onRefresh, so a listener that calls
					// refreshComplete at once closes the header correctly.
					setHeaderHeight(mHeaderHeight);
					mLoadingListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * At rest with the last row in view: the next page is asked for.
	 */
	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		// Only at rest, with a listener, load-more enabled and nothing loading or refreshing; a
		// layout manager that is not a LinearLayoutManager (GridLayoutManager is one) never loads
		// more.
		if (state != SCROLL_STATE_IDLE || mLoadingListener == null || !mLoadingMoreEnabled
				|| mLoadingData || mRefreshing || !(getLayoutManager() instanceof LinearLayoutManager))
			return;
		LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
		int last = manager.findLastVisibleItemPosition();
		// The count includes header and footer, so > 2 means at least one data row, and last >=
		// count - 2 means the last data row or the footer is in view. With 12 rows (10 data),
		// loading starts once row 10 shows.
		if (manager.getItemCount() > 2 && last >= manager.getItemCount() - 2) {
			mLoadingData = true;
			mFooterView.setVisibility(View.VISIBLE);
			mLoadingListener.onLoadMore();
		}
	}

	/**
	 * The caller's adapter with the header row before it and the footer row after it.
	 */
	private class WrapAdapter extends Adapter<ViewHolder> {

		final Adapter adapter;

		WrapAdapter(Adapter adapter) {
			this.adapter = adapter;
		}

		boolean isHeaderOrFooter(int position) {
			// Positions are the wrapper's: 0 is the header, getItemCount() - 1 the footer.
			return position == 0 || position == getItemCount() - 1;
		}

		@Override
		public int getItemCount() {
			// Two more than the caller's count even with no data, so header and footer rows are
			// always present.
			return adapter.getItemCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0)
				return TYPE_HEADER;
			if (position == getItemCount() - 1)
				return TYPE_FOOTER;
			// Data rows ask the caller's adapter with the position minus one.
			return adapter.getItemViewType(position - 1);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// The same header and footer view objects are handed out on every call.
			if (viewType == TYPE_HEADER)
				return new ViewHolder(mHeaderView) {
				};
			if (viewType == TYPE_FOOTER)
				return new ViewHolder(mFooterView) {
				};
			return adapter.onCreateViewHolder(parent, viewType);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			// Header and footer have nothing to bind; data rows are bound at their position in the
			// caller's adapter.
			if (!isHeaderOrFooter(position))
				adapter.onBindViewHolder(holder, position - 1);
		}
	}

	public interface LoadingListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Tap on an item of a list, with the item and its position.
	 */
	public interface OnItemClickListener<T> {
		void onItemClick(T data, int position);
	}
}
