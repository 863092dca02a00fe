/*
 * Builds a bottom action sheet entirely in code. onCreateView makes a root with two rounded white
 * cards: a sheet holding the title, a divider line and a ListView of the items, and a cancel card
 * below it. The chained title, titleTextSize_SP and isTitleShow only store values. setUiBeforShow
 * applies them to mTitleView and mTitleLine each time the dialog starts, so it relies on
 * onCreateView having created those views first.
 */
package com.raltator.jobnowchina.ui.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Sheet at the bottom of the screen: an optional title, the items, and a cancel button below
 * them. A tap on an item goes to the OnOperItemClickL with the item's position; the listener
 * closes the sheet itself. Cancel closes it.
 */
public class ActionSheetDialog extends BottomBaseDialog<ActionSheetDialog> {

	/**
	 * The list position of a tapped item is its index in mItems.
	 */
	private final ArrayList<DialogMenuItem> mItems = new ArrayList<DialogMenuItem>();
	private final String mCancelText;
	/**
	 * The title shows by default unless isTitleShow(false) is called.
	 */
	private String mTitle = "提示";
	private float mTitleTextSize = 14.5f;
	private boolean mTitleShow = true;
	private OnOperItemClickL mOnOperItemClickL;
	private TextView mTitleView;
	private View mTitleLine;

	/**
	 * cancelText labels the cancel button; null gives "取消".
	 */
	public ActionSheetDialog(Context context, String[] items, String cancelText) {
		super(context);
		// items must not be null, since the for-each loop would throw.
		for (String item : items)
			mItems.add(new DialogMenuItem(item, 0));
		mCancelText = cancelText;
	}

	public ActionSheetDialog(Context context, ArrayList<DialogMenuItem> items, String cancelText) {
		super(context);
		// addAll copies the references into this sheet's own list, so later adds to or removals
		// from the caller's list don't change the sheet.
		mItems.addAll(items);
		mCancelText = cancelText;
	}

	/**
	 * The new values take effect the next time the dialog starts.
	 */
	public ActionSheetDialog title(String title) {
		mTitle = title;
		return this;
	}

	public ActionSheetDialog titleTextSize_SP(float size) {
		mTitleTextSize = size;
		return this;
	}

	public ActionSheetDialog isTitleShow(boolean show) {
		mTitleShow = show;
		return this;
	}

	public void setOnOperItemClickL(OnOperItemClickL listener) {
		mOnOperItemClickL = listener;
	}

	private int dp(float value) {
		// The cast truncates toward zero.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	private GradientDrawable card() {
		// Each call makes a new drawable, so the sheet and the cancel card don't share one.
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(5));
		return bg;
	}

	private TextView row(String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		tv.setGravity(Gravity.CENTER);
		// Each row is at least 48dp tall, and taller if its text wraps.
		tv.setMinHeight(dp(48));
		return tv;
	}

	@Override
	public View onCreateView() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// With no top padding, the cards sit 10dp in from the sides and above the bottom edge.
		root.setPadding(dp(10), 0, dp(10), dp(10));

		LinearLayout sheet = new LinearLayout(context);
		sheet.setOrientation(LinearLayout.VERTICAL);
		sheet.setBackgroundDrawable(card());
		mTitleView = new TextView(context);
		mTitleView.setGravity(Gravity.CENTER);
		mTitleView.setTextColor(Color.GRAY);
		mTitleView.setPadding(dp(10), dp(12), dp(10), dp(12));
		sheet.addView(mTitleView);
		mTitleLine = new View(context);
		mTitleLine.setBackgroundColor(Color.LTGRAY);
		// The divider is 1 pixel tall, not 1dp, matching the list dividers.
		sheet.addView(mTitleLine, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1));

		ListView list = new ListView(context);
		list.setDivider(new ColorDrawable(Color.LTGRAY));
		list.setDividerHeight(1);
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return mItems.size();
			}

			@Override
			public Object getItem(int position) {
				return mItems.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each row shows the item's operName.
				return row(mItems.get(position).operName);
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no listener a tap does nothing, and the sheet stays open because nothing
				// here dismisses it.
				if (mOnOperItemClickL != null)
					mOnOperItemClickL.onOperItemClick(parent, view, position, id);
			}
		});
		sheet.addView(list);
		root.addView(sheet);

		// A null cancelText falls back to the default label.
		TextView cancel = row(mCancelText == null ? "取消" : mCancelText);
		cancel.setBackgroundDrawable(card());
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss goes through BaseDialog, which plays dismissAnim first when one is set.
				dismiss();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = dp(8);
		root.addView(cancel, lp);
		return root;
	}

	@Override
	public void setUiBeforShow() {
		// Applying these on every start means settings changed after the first show appear the
		// next time the dialog is shown.
		mTitleView.setText(mTitle);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);
		mTitleView.setVisibility(mTitleShow ? View.VISIBLE : View.GONE);
		mTitleLine.setVisibility(mTitleShow ? View.VISIBLE : View.GONE);
	}

	@Override
	public void init() {
	}

	@Override
	protected void animateEnd() {
	}
}
