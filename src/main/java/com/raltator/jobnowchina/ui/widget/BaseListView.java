/*
 * A paged pull-to-refresh list built on XListView. setLoadingListener turns refresh into a reset
 * of page to PAGE_START and load-more into page+1, and each fires onStartLoad 300 ms later. The
 * caller reads getPage(), loads the data and reports back through onLoadEnd, which closes both
 * indicators, updates the last-refresh label and turns load-more on or off. On its first attach
 * the list inserts a no-data view next to itself in the parent, and an adapter observer toggles
 * that view whenever the data changes.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.widget.xlist.XListView;
import com.raltator.jobnowchina.ui.widget.xlist.XListView.IXListViewListener;
import com.raltator.jobnowchina.util.CommonUtils;

import java.lang.ref.WeakReference;

public class BaseListView extends XListView {

	private View dataTipView;

	public static final int PAGE_START = 1;

	public static final long ONE_MINUTE = 60 * 1000;
	public static final long ONE_HOUR = 60 * ONE_MINUTE;
	public static final long ONE_DAY = 24 * ONE_HOUR;
	public static final long ONE_MONTH = 30 * ONE_DAY;
	public static final long ONE_YEAR = 12 * ONE_MONTH;

	private long lastRefreshTime = 0;

	private DataChangeObsever dataChangeObsever;

	/**
	 * Builds the label from the gap since the previous call and then records now, so each call
	 * both reads and resets the clock. With no earlier call the label is not_update. A 5-minute
	 * gap gives "5" plus min_ago, a 3-hour gap gives "3" plus hour_ago, and a day or more falls
	 * back to the earlier time formatted as MM-dd HH:mm.
	 */
	private String getTime() {
		long now = System.currentTimeMillis();
		long d = now - lastRefreshTime;
		String s = lastRefreshTime == 0 ? getResources()
				.getString(R.string.not_update)
				: d < ONE_MINUTE ? getResources().getString(R.string.just_now)
						: d < ONE_HOUR ? (d / ONE_MINUTE)
								+ getResources().getString(R.string.min_ago)
								: d < ONE_DAY ? (d / ONE_HOUR)
										+ getResources().getString(R.string.hour_ago)
										: CommonUtils.formatDate(
												lastRefreshTime,
												"MM-dd HH:mm");
		lastRefreshTime = now;
		return s;
	}

	LoadingListener mListener;

	int page = PAGE_START;

	public static interface LoadingListener {
		public void onStartLoad();
	}

	public BaseListView(Context context) {
		super(context);
		init();
	}

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
	}
	
	
	public int getPage() {
		return page;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The tip is created only on the first attach, and later attaches reuse it. It is sized to
		// fill its parent, and the parent must already hold this list.
		if (dataTipView == null) {
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			View tip = inflate(getContext(), R.layout.view_no_data, null);

			ViewGroup parent = ((ViewGroup) getParent());

			// place the no-data view right after this list in the parent
			for (int i = 0; i < parent.getChildCount(); i++) {
				if (parent.getChildAt(i) == this) {
					parent.addView(tip, i + 1, params);
					break;
				}
			}

			dataTipView = tip;
		}
	}

	public void onDataChanged() {
		if (dataTipView != null) {
			// The tip shows while the adapter reports at most two items and is hidden from three
			// on.
			dataTipView
					.setVisibility(getAdapter().getCount() > 2 ? View.INVISIBLE
							: View.VISIBLE);
			Log.i(getClass().getSimpleName(), "c=" + getAdapter().getCount()
					+ "|v=" + dataTipView.getVisibility());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public void onLoadEnd(boolean noMoreData) {
		super.stopRefresh();
		stopLoadMore();

		// getTime is called here, so the label reflects the time since the previous onLoadEnd.
		setRefreshTime(getTime());

		if (noMoreData) {
			setPullLoadEnable(false);
		} else {
			setPullLoadEnable(true);
		}

	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);

		// The observer is registered on the first non-null adapter only, and adapters set later
		// get no observer.
		if (dataChangeObsever == null && adapter != null) {
			dataChangeObsever = new DataChangeObsever(BaseListView.this, this);
			adapter.registerDataSetObserver(dataChangeObsever);
		}
	}

	public void setLoadingListener(final LoadingListener listener) {
		this.mListener = listener;
		this.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				
				BaseListView.this.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// page changes inside the delayed run, so getPage() already returns the
						// new value when onStartLoad reads it.
						page = PAGE_START;
						mListener.onStartLoad();
						
					}
				},300);

			}

			@Override
			public void onLoadMore() {

				BaseListView.this.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						 page++;
						mListener.onStartLoad();
						
					}
				}, 300);

			}
		});
	}

	public void stopLoad() {
		super.stopLoadMore();
	}

	@Override
	public void stopRefresh() {
		super.stopRefresh();
	}

	/**
	 * Reaches the list only through a weak reference taken from the second constructor argument,
	 * so registering on the adapter does not by itself keep the list alive.
	 */
	class DataChangeObsever extends DataSetObserver {
		WeakReference<BaseListView> listView;

		public DataChangeObsever(BaseListView v, BaseListView view) {
			listView = new WeakReference<BaseListView>(view);
		}

		@Override
		public void onChanged() {
			super.onChanged();
			listView.get().onDataChanged();
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
		}
	}
}
