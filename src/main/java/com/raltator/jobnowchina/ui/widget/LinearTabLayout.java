/*
 * Lays out its inflated children as equal-width tabs spanning its width, and draws a 2dp red
 * indicator under the selected tab. A tab click runs setSelectedIndex, which stores the index,
 * requests a layout and notifies the stored listener. onLayout then marks the selected tab and
 * moves the indicator beneath it.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltator.jobnowchina.business.R;

import java.util.ArrayList;

/**
 * A row of equally sized tabs with an indicator under the selected one.
 */
public class LinearTabLayout extends ViewGroup implements View.OnClickListener {

    private View mIndicator;
    private ArrayList<View> mItemViews;
    private int mSelectedIndex = 0;
    protected OnClickListener mClickListener;

    public LinearTabLayout(Context context) {
        super(context);
        mItemViews = new ArrayList<>();
        init(context, null);
    }

    public LinearTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemViews = new ArrayList<>();
        init(context, attrs);
    }

    public LinearTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mItemViews = new ArrayList<>();
        init(context, attrs);
    }

    public ArrayList<View> getItemViews() {
        return mItemViews;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * Subclass hook run by every constructor after mItemViews is created; it is empty here.
     */
    protected void init(Context context, AttributeSet attrs) {

    }

    @Override
    public void onClick(View v) {
        // Only tabs get this listener, so indexOf returns the clicked tab's position.
        setSelectedIndex(mItemViews.indexOf(v));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            if (child != mIndicator) {
                mItemViews.add(child);
                child.setOnClickListener(this);
                child.setClickable(true);
            }
        }
        if (mIndicator == null) {
            // The indicator is created after the loop, so it never joins mItemViews; its 2dp
            // height becomes 6px at density 3.
            mIndicator = new ImageView(this.getContext());
            mIndicator.setBackgroundColor(this.getResources().getColor(R.color.common_red));
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                    getResources().getDisplayMetrics());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            this.addView(mIndicator, lp);
        }
        // Moves the indicator to the end of the child list so it draws over the tabs.
        bringChildToFront(mIndicator);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int selfHeight = this.getMeasuredHeight();
        int left = 0;
        for (int i = 0; i < mItemViews.size(); i++) {
            View tab = mItemViews.get(i);
            int width = tab.getMeasuredWidth();
            tab.layout(left, 0, left + width, tab.getMeasuredHeight());
            // Selection state is set here, so a requestLayout is enough to show a new selection.
            tab.setSelected(i == mSelectedIndex);
            if (tab.isSelected()) {
                // With three 100px tabs and index 1, the indicator spans x 100 to 200 along the
                // bottom edge.
                mIndicator.layout(left, selfHeight - mIndicator.getMeasuredHeight(), left + width,
                        selfHeight);
            }
            left+=width;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Needs at least one tab, or the integer division throws. The remainder is dropped, so
        // 301px over 3 tabs gives 100px each and leaves 1px unused.
        int itemWidth = this.getMeasuredWidth() / mItemViews.size();
        int itemHeight = this.getMeasuredHeight();
        for (int i = 0; i < mItemViews.size(); i++) {
            LayoutParams lp = mItemViews.get(i).getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemHeight;
        }
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener does not fire on taps on this view; it fires when the selected tab changes,
        // with this layout as the argument.
        mClickListener = l;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Re-selecting the current tab neither relayouts nor notifies the listener.
        if (mSelectedIndex != selectedIndex) {
            mSelectedIndex = selectedIndex;
            requestLayout();
            if (mClickListener !=  null) {
                mClickListener.onClick(this);
            }
        }
    }
}
