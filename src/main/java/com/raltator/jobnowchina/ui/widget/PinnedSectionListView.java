/*
 * Registers itself as its own scroll listener. On each scroll it walks back from the first visible
 * row to the nearest pinned row, gets a copy of that row from the adapter, and lays it out at the
 * list's content width. dispatchDraw then paints the copy over the children, moved up by
 * mPinnedOffset when the next pinned row on screen reaches it. The data set observer and
 * setAdapter reset the cached position, so the copy is rebuilt on the next scroll.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section rows (the view types the adapter calls pinned) stay at the top while the
 * rows of their section scroll under them, until the next section row pushes them up.
 */
public class PinnedSectionListView extends ListView implements AbsListView.OnScrollListener {

	private View mPinnedView;
	/**
	 * -1 means no section row is cached; onScroll rebuilds mPinnedView whenever the section it
	 * finds differs from this.
	 */
	private int mPinnedPosition = -1;
	/**
	 * Zero or negative: how far the copy is drawn above the top padding.
	 */
	private int mPinnedOffset;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Only the position is cleared; the next scroll rebuilds the view because no section
			// equals -1.
			mPinnedPosition = -1;
		}

		@Override
		public void onInvalidated() {
			mPinnedPosition = -1;
		}
	};

	public PinnedSectionListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		ListAdapter old = getAdapter();
		if (old != null)
			old.unregisterDataSetObserver(mDataObserver);
		super.setAdapter(adapter);
		// Registers with the adapter the list actually holds, which is a wrapper when header or
		// footer views exist.
		if (getAdapter() != null)
			getAdapter().registerDataSetObserver(mDataObserver);
		mPinnedPosition = -1;
		mPinnedView = null;
	}

	private PinnedSectionListAdapter getPinnedAdapter() {
		ListAdapter adapter = getAdapter();
		// Header rows make ListView wrap the adapter, so the pinned interface is looked for on the
		// wrapped one.
		if (adapter instanceof HeaderViewListAdapter)
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
	}

	private boolean isPinned(PinnedSectionListAdapter adapter, int position) {
		return adapter.isItemViewTypePinned(adapter.getItemViewType(position));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		PinnedSectionListAdapter adapter = getPinnedAdapter();
		// Subtracting header rows converts to the wrapped adapter's positions; while a header is
		// the first visible row this is negative and nothing is pinned.
		int first = firstVisibleItem - getHeaderViewsCount();
		int section = -1;
		if (adapter != null && first >= 0) {
			// Clamped to the last item for when only footers are visible; the nearest pinned row
			// at or above the first visible row wins.
			for (int i = Math.min(first, adapter.getCount() - 1); i >= 0; i--) {
				if (isPinned(adapter, i)) {
					section = i;
					break;
				}
			}
		}
		if (section < 0) {
			mPinnedView = null;
			mPinnedPosition = -1;
			return;
		}
		if (section != mPinnedPosition || mPinnedView == null) {
			// Passing null asks the adapter for a new view instead of reusing a list child.
			mPinnedView = adapter.getView(section, null, this);
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			// Exact content width and an unlimited height give the copy its natural height.
			mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mPinnedView.layout(0, 0, width, mPinnedView.getMeasuredHeight());
			mPinnedPosition = section;
		}
		// The next section row on screen pushes the pinned one up.
		mPinnedOffset = 0;
		// Starts at 1 because child 0 is the row the copy covers; child i shows adapter position
		// first + i.
		for (int i = 1; i < visibleItemCount; i++) {
			int position = first + i;
			if (position >= adapter.getCount())
				break;
			if (isPinned(adapter, position)) {
				int top = getChildAt(i).getTop() - getPaddingTop();
				// For example, a copy 40 px tall with the next section row's top at 25 gives an
				// offset of -15, drawing the copy 15 px higher.
				if (top < mPinnedView.getHeight())
					mPinnedOffset = top - mPinnedView.getHeight();
				break;
			}
		}
		// Redraws so dispatchDraw paints the copy at its new offset.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mPinnedView != null) {
			canvas.save();
			// Drawn after the children so it covers them, placed inside the padding and moved up
			// by the offset.
			canvas.translate(getPaddingLeft(), getPaddingTop() + mPinnedOffset);
			canvas.clipRect(0, 0, mPinnedView.getWidth(), mPinnedView.getHeight());
			mPinnedView.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Adapter of the list: tells which view types are the section rows to pin.
	 */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}
}
