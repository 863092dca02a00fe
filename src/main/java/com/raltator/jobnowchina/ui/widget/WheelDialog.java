/*
 * Bottom-anchored dialog with one wheel of strings that reports the chosen string and its index
 * through SelectedEndCallBack. The choice is reported in one of two ways: tapping the item that is
 * already selected reports it and closes the dialog, and any other dismissal reports it through
 * onDismiss. mClickReported stops the tap path from reporting twice. The title view and wheel
 * exist only after onCreate, which the first show triggers.
 */
package com.raltator.jobnowchina.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.raltator.jobnowchina.adapter.StringArrayAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.widget.wheel.TosAdapterView;
import com.raltator.jobnowchina.ui.widget.wheel.TosGallery;
import com.raltator.jobnowchina.ui.widget.wheel.WheelView;
import com.raltator.jobnowchina.util.DisplayUtils;

/**
 * 滚动的DIALOG。
 */
public class WheelDialog extends Dialog implements DialogInterface.OnDismissListener {

	private TextView mTitleView;
	private WheelView mWheel;
	SelectedEndCallBack callback;
	private String[] datas;
	/**
	 * Initial index from the constructor. The default -1 means none.
	 */
	private int selection = -1;
	private TextView mCompleteView = null;
	/**
	 * Set by the constructor's selection, by selectText and when a fling ends.
	 */
	int mPosition;
	/**
	 * Set when a tap has already sent the result, so the dismissal that tap causes does not send
	 * it again.
	 */
	private boolean mClickReported;

	private TosGallery.OnEndFlingListener mFlingListener = new TosGallery.OnEndFlingListener() {

		@Override
		public void onEndFling(TosGallery v) {
			mPosition = v.getSelectedItemPosition();
		}

	};

	/**
	 * Only a tap on the item already at mPosition counts, and tapping any other item does nothing
	 * here. Without a callback, a tap neither reports nor closes the dialog.
	 */
	private TosAdapterView.OnItemClickListener itemclick = new TosAdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(TosAdapterView<?> parent, View view, int position,
				long id) {
			TextView v = (TextView) view;
			if (v != null && mPosition == position && callback != null) {
				String key = v.getText().toString();
				callback.selectedEnd(key, position);
				// Set before dismiss so the onDismiss that follows skips its own report.
				mClickReported = true;
				WheelDialog.this.dismiss();
			}
		}

	};
	private String title;

	public WheelDialog(Context context) {
		super(context);
	}

	public WheelDialog(Context context, int theme, String[] array, int selection) {
		super(context, theme);
		this.setCanceledOnTouchOutside(true);
		this.datas = array;
		this.selection = selection;
	}

	public WheelDialog(Context context, int theme, String[] array, String title) {
		super(context, theme);
		this.setCanceledOnTouchOutside(true);
		this.datas = array;
		this.title = title;
	}

	public WheelDialog(Context context, int theme, String[] array) {
		super(context, theme);
		this.setCanceledOnTouchOutside(true);
		this.datas = array;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_wheel_dialog);
		mTitleView = (TextView) findViewById(R.id.wheel_title);
		mTitleView.setText(TextUtils.isEmpty(title) ? "" : title);
		mCompleteView = (TextView) findViewById(R.id.wheel_complete);
		mWheel = (WheelView) findViewById(R.id.wheel);
		StringArrayAdapter dataadapter = new StringArrayAdapter(getContext(),
				datas);
		mWheel.setAdapter(dataadapter);
		mWheel.setOnItemClickListener(itemclick);
		mWheel.setOnEndFlingListener(mFlingListener);
		// A negative selection, the default, leaves both the wheel and mPosition as they are.
		if (selection >= 0) {
			mWheel.setSelection(selection);
			mPosition = selection;
		}
		this.setOnDismissListener(this);
		mCompleteView.setOnClickListener(completeItem);

	}

	private TextView.OnClickListener completeItem = new TextView.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();

		}

	};

	/**
	 * Sends the text of the selected view with mPosition, unless a tap already reported it.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		TextView text = (TextView) mWheel.getSelectedView();
		if (callback != null && !mClickReported) {
			String resultStr = text.getText().toString();
			callback.selectedEnd(resultStr, mPosition);
		}
		// Cleared so the next showing of the same dialog reports again.
		mClickReported = false;
	}

	/**
	 * 选中指定文字。
	 * 
	 * @param value
	 */
	public void selectText(String value) {
		// Falls back to index 0 when no entry equals value. It needs the wheel from onCreate, so
		// call it after show.
		int p = 0;
		for (int i = 0; i < datas.length; i++) {
			String s = datas[i];
			if (value.equals(s)) {
				p = i;
				break;
			}
		}
		mWheel.setSelection(p, false);
		mPosition = p;
	}

	public void setSelectedEndCallBack(SelectedEndCallBack callback) {
		this.callback = callback;
	}

	public void setTitle(int id) {
		// Stores the text for onCreate and, once the view exists, also updates it directly.
		title = getContext().getString(id);
		if (mTitleView != null)
			mTitleView.setText(id);
	}

	@Override
	public void show() {
		// Runs first so onCreate has built the views. Then the window spans the display width at
		// the bottom with the DialogAnimation style.
		super.show();
		DisplayMetrics d = DisplayUtils.getDisplayMetrics(getContext());
		int widthPixels = d.widthPixels;
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = widthPixels;
		p.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(p);
		getWindow().setWindowAnimations(R.style.DialogAnimation);
	}

	public interface SelectedEndCallBack {
		public void selectedEnd(String selected, int pos);
	}

}
