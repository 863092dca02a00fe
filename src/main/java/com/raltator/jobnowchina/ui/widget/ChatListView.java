package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.raltator.jobnowchina.util.Logger;

/**
 * Decides once, on the first onScroll with items, whether to stack from the bottom. It stacks from the bottom
 * when the items overflow one screen, keeping the latest rows in view.
 */
public class ChatListView extends ListView implements AbsListView.OnScrollListener {

	public ChatListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public ChatListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOnScrollListener(this);
	}

	/**
	 * Never reset, so later item-count changes do not re-evaluate stacking.
	 */
	private boolean inited;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (!inited && totalItemCount > 0) {
			inited = true;
			if (totalItemCount > visibleItemCount) {
				Logger.error("", "/有第二页");
				setStackFromBottom(true);
			} else {

				Logger.error("", "一页");
				setStackFromBottom(false);
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
