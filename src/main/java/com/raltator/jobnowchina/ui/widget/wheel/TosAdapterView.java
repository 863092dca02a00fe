package com.raltator.jobnowchina.ui.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Base of the wheel views: a view group that shows the items of an adapter, keeps one selected
 * position and reports taps on items.
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

	int mSelectedPosition = 0;
	OnItemClickListener mOnItemClickListener;

	public TosAdapterView(Context context) {
		super(context);
	}

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TosAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	/**
	 * The view of the selected item, or null while the adapter is empty.
	 */
	public abstract View getSelectedView();

	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener == null)
			return false;
		mOnItemClickListener.onItemClick(this, view, position, id);
		return true;
	}

	public interface OnItemClickListener {
		void onItemClick(TosAdapterView<?> parent, View view, int position, long id);
	}
}
