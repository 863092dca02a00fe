package com.raltator.jobnowchina.ui.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

/**
 * Vertical gallery of adapter items, one item high each and stacked so that the selected item
 * sits in the middle. It scrolls with the finger, keeps going after a fling, and always comes to
 * rest with an item in the middle; that item becomes the selection and the OnEndFlingListener is
 * told. A tap reports the tapped item to the OnItemClickListener and scrolls it to the middle.
 */
public class TosGallery extends TosAdapterView<SpinnerAdapter> {

	private static final int FRAME_DELAY = 16;
	private static final int SNAP_DURATION = 250;

	/** Items shown at once when the height is not fixed by the layout. */
	int mVisibleItems = 5;
	int mItemHeight;
	SpinnerAdapter mAdapter;
	private OnEndFlingListener mOnEndFlingListener;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private float mDownY;
	private float mLastY;
	private boolean mDragging;
	private int mTouchSlop;
	private int mMinFlingVelocity;
	private int mMaxFlingVelocity;

	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(0, mScroller.getCurrY());
				postDelayed(this, FRAME_DELAY);
			} else {
				scrollTo(0, mScroller.getFinalY());
				endScroll();
			}
		}
	};

	public TosGallery(Context context) {
		super(context);
		init(context);
	}

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TosGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = config.getScaledMaximumFlingVelocity();
		setWillNotDraw(false);
	}

	@Override
	public SpinnerAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Builds one child per item and selects the first item.
	 */
	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		stopScroll();
		mAdapter = adapter;
		removeAllViews();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				addView(adapter.getView(i, null, this));
			}
		}
		mSelectedPosition = 0;
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return mSelectedPosition < getChildCount() ? getChildAt(mSelectedPosition) : null;
	}

	public void setSelection(int position) {
		setSelection(position, false);
	}

	/**
	 * Selects the item without telling the OnEndFlingListener; with animate the wheel scrolls to it,
	 * and reports it when it comes to rest.
	 */
	public void setSelection(int position, boolean animate) {
		stopScroll();
		mSelectedPosition = clampPosition(position);
		if (animate && mItemHeight > 0) {
			scrollToPosition(mSelectedPosition);
		} else {
			scrollTo(0, mSelectedPosition * mItemHeight);
		}
	}

	public void setOnEndFlingListener(OnEndFlingListener listener) {
		mOnEndFlingListener = listener;
	}

	private int clampPosition(int position) {
		return Math.max(0, Math.min(position, getChildCount() - 1));
	}

	private int maxScroll() {
		return Math.max(0, (getChildCount() - 1) * mItemHeight);
	}

	private void stopScroll() {
		removeCallbacks(mScrollRunnable);
		mScroller.forceFinished(true);
	}

	private void scrollToPosition(int position) {
		mScroller.startScroll(0, getScrollY(), 0, position * mItemHeight - getScrollY(),
				SNAP_DURATION);
		post(mScrollRunnable);
	}

	private void fling(int velocityY) {
		mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, maxScroll());
		int target = clampPosition(Math.round((float) mScroller.getFinalY() / mItemHeight));
		mScroller.setFinalY(target * mItemHeight);
		post(mScrollRunnable);
	}

	/**
	 * The wheel has come to rest: the item in the middle is the selection.
	 */
	private void endScroll() {
		if (mItemHeight > 0) {
			mSelectedPosition = clampPosition(Math.round((float) getScrollY() / mItemHeight));
			scrollTo(0, mSelectedPosition * mItemHeight);
		}
		if (mOnEndFlingListener != null)
			mOnEndFlingListener.onEndFling(this);
	}

	/** Distance from the top of the view to the top of the middle item. */
	int getCenterOffset() {
		return (getHeight() - mItemHeight) / 2;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxWidth = 0;
		int itemHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(unspecified, unspecified);
			maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
			itemHeight = Math.max(itemHeight, child.getMeasuredHeight());
		}
		mItemHeight = itemHeight;
		int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(itemHeight * mVisibleItems, heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = getCenterOffset();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(0, top + i * mItemHeight, r - l, top + (i + 1) * mItemHeight);
		}
		// The item height is known only now, so a selection made earlier is lined up here.
		if (!mDragging && mScroller.isFinished())
			scrollTo(0, mSelectedPosition * mItemHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0 || mItemHeight == 0)
			return false;
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopScroll();
			mDownY = mLastY = y;
			mDragging = false;
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(y - mDownY) > mTouchSlop)
				mDragging = true;
			if (mDragging) {
				int scroll = getScrollY() + (int) (mLastY - y);
				scrollTo(0, Math.max(0, Math.min(scroll, maxScroll())));
			}
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				float velocity = mVelocityTracker.getYVelocity();
				if (Math.abs(velocity) > mMinFlingVelocity)
					fling((int) -velocity);
				else
					scrollToPosition(clampPosition(Math.round((float) getScrollY() / mItemHeight)));
			} else {
				int position = (int) Math.floor((y + getScrollY() - getCenterOffset()) / mItemHeight);
				if (position >= 0 && position < getChildCount()) {
					performItemClick(getChildAt(position), position, mAdapter.getItemId(position));
					if (position != mSelectedPosition || getScrollY() != position * mItemHeight)
						scrollToPosition(position);
				} else if (getScrollY() != mSelectedPosition * mItemHeight) {
					scrollToPosition(clampPosition(Math.round((float) getScrollY() / mItemHeight)));
				}
			}
			mDragging = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging)
				scrollToPosition(clampPosition(Math.round((float) getScrollY() / mItemHeight)));
			mDragging = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		stopScroll();
		super.onDetachedFromWindow();
	}

	public interface OnEndFlingListener {
		void onEndFling(TosGallery v);
	}
}
