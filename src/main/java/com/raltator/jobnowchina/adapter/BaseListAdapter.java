/*
 * Backs an Android list with an in-memory List that subclasses draw by overriding getView. Callers
 * change the list with add, remove or removeAll and then call reload, because none of these
 * methods notify the view themselves. The context is held weakly, while the inflater and the two
 * row colours are looked up once in the constructor.
 */
package com.raltator.jobnowchina.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter<T> extends BaseAdapter {

	/**
	 * Held weakly so the adapter does not keep its screen alive; getString, the subclasses and the
	 * click listeners all read it through get().
	 */
	protected WeakReference<Context> mContext;
	protected LayoutInflater mInflater;
	protected int mColorNormal;
	protected int mColorHighlight;

	protected List<T> mList;
	/**
	 * Public page counter starting at 1; nothing in this class reads or changes it after that.
	 */
	public int page = 1;

	/**
	 * Subclasses such as PostJobListAdapter read this to switch rows into selection mode; rows
	 * only show a change when they are next bound.
	 */
	public boolean isEditing = false;

	public BaseListAdapter(Context context) {
		mContext = new WeakReference<Context>(context);
		mList = new ArrayList<T>();

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mColorNormal = context.getResources().getColor(R.color.white);
		mColorHighlight = context.getResources().getColor(R.color.item_highlight);
	}

	public void add(int location, T object) {
		mList.add(location, object);
	}

	public void add(T object) {
		mList.add(object);
	}

	public void add(List<T> object) {
		mList.addAll(object);
	}

	public int getCount() {
		return mList.size();
	}

	@SuppressWarnings("unchecked")
	public T getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public List<T> getList() {
		return mList;
	}

	protected String getString(int resId) {
		return mContext.get().getString(resId);
	}

	protected String getString(int resId, Object... args) {
		return mContext.get().getString(resId, args);
	}

	/**
	 * The default row is one text line and expects every item to be a String, since any other type
	 * fails the cast below; subclasses with other item types override this method.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = LayoutInflater.from(mContext.get()).inflate(android.R.layout.simple_list_item_1, null);
		} else {
			view = convertView;
		}

		TextView text = (TextView) view;
		text.setText((String) getItem(position));

		return view;
	}

	public void reload() {
		notifyDataSetChanged();
	}

	public void remove(T object) {
		mList.remove(object);
	}

	public void removeAll() {
		mList.clear();
	}
}
