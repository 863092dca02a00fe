/*
 * Bottom-anchored dialog with up to three wheels for picking a year, a month and optionally a day,
 * which reports the choice as a dash-separated string when it closes. The constructors parse an
 * initial date and build the string arrays. onCreate binds those arrays to wheels, and fling
 * listeners rebuild the dependent lists: a year change rebuilds the months and a month change
 * rebuilds the days. The mPosition fields hold wheel indexes shared by the listeners, the rebuild
 * methods, show and onDismiss. The wheels exist only after show has triggered onCreate.
 */
package com.raltator.jobnowchina.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.raltator.jobnowchina.adapter.StringArrayAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.widget.wheel.TosGallery;
import com.raltator.jobnowchina.ui.widget.wheel.WheelView;
import com.raltator.jobnowchina.util.Logger;

import java.util.Calendar;

public class TimeWheelDialog extends Dialog implements DialogInterface.OnDismissListener {
	/**
	 * First year offered and index 0 of the year list, so year 1975 sits at index 15.
	 */
	private static final int INITYEAR = 1960;

	/**
	 * Values for mModel: YEAR_MONTH_DAY shows the day wheel, and YEAR_MONTH hides it and leaves
	 * the day out of the result.
	 */
	public static final int YEAR_MONTH_DAY = 1;
	public static final int YEAR_MONTH = 2;
	private StringArrayAdapter adapter3;

	private TimeSelectedEndCallBack callback;
	private TextView mCompleteView, mTitleView;
	private String[] datas1, datas2, datas3;
	private WheelView mWheel, mWheel2, mWheel3;
	private String inityear, initmonth, initday;
	/**
	 * Indexes into datas1, datas2 and datas3. They are preset from the initial date and updated
	 * when a fling ends; show restores them, and mPosition1 is passed to the callback.
	 */
	int mPosition1, mPosition2, mPosition3;
	private int mModel = TimeWheelDialog.YEAR_MONTH_DAY;

	private TextView.OnClickListener completeItem = new TextView.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();

		}

	};
	/**
	 * After a year fling, the month list is rebuilt for that year, then the day list for the new
	 * year and month pair.
	 */
	private TosGallery.OnEndFlingListener mFlingListener1 = new TosGallery.OnEndFlingListener() {

		@Override
		public void onEndFling(TosGallery v) {
			mPosition1 = v.getSelectedItemPosition();
			yearLinkToMonths();
			if (mModel == YEAR_MONTH_DAY)
				monthLinkToDays();
		}

	};
	/**
	 * Rebuilds the day list because the number of days depends on the chosen month.
	 */
	private TosGallery.OnEndFlingListener mFlingListener2 = new TosGallery.OnEndFlingListener() {

		@Override
		public void onEndFling(TosGallery v) {
			mPosition2 = v.getSelectedItemPosition();
			monthLinkToDays();
		}

	};
	private TosGallery.OnEndFlingListener mFlingListener3 = new TosGallery.OnEndFlingListener() {

		@Override
		public void onEndFling(TosGallery v) {
			mPosition3 = v.getSelectedItemPosition();
		}

	};
	private String title;

	public TimeWheelDialog(Context context) {
		super(context);
	}

	public TimeWheelDialog(Context context, int theme, String happendate) {
		super(context, theme);
		this.setCanceledOnTouchOutside(true);
		// Parsing must come first, because initDate matches inityear, initmonth and initday
		// against the generated lists to preset positions.
		getInitdata(happendate);
		initDate();
	}

	public TimeWheelDialog(Context context, int theme, int model,
			String happendate) {
		super(context, theme);
		this.mModel = model;
		this.setCanceledOnTouchOutside(true);
		getInitdata(happendate);
		initDate();
	}

	/**
	 * Expects three dash-separated parts. Leading zeros are stripped so "03" matches the generated
	 * "3". A null or empty string leaves the init fields null, so nothing matches and the
	 * positions stay 0.
	 */
	private void getInitdata(String happendate) {
		if (!TextUtils.isEmpty(happendate)) {
			String[] data = happendate.split("-");
			inityear = data[0];
			initmonth = data[1];
			if (initmonth.startsWith("0"))
				initmonth = initmonth.substring(1);
			initday = data[2];
			if (initday.startsWith("0"))
				initday = initday.substring(1);
		}
	}

	private void initDate() {
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);

		// One entry per year from INITYEAR through the current year inclusive, in ascending order.
		datas1 = new String[curYear - INITYEAR + 1];
		for (int i = INITYEAR; i <= curYear; i++) {
			String str1 = String.valueOf(i);
			datas1[i - INITYEAR] = str1;
			if (str1.equals(inityear))
				mPosition1 = i - INITYEAR;
		}
		yearLinkToMonths();
		if (mModel == YEAR_MONTH_DAY)
			monthLinkToDays();
	}

	private boolean isStrArrayEmpty(String[] array) {
		return array == null || array.length == 0;
	}

	final void monthLinkToDays() {
		Calendar c = Calendar.getInstance();
		// The day is set to 1 before the year and month change, so a lenient Calendar whose
		// current day is 31 cannot roll a shorter month into the next one before getActualMaximum
		// reads it.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.YEAR, Integer.parseInt(datas1[mPosition1]));
		// Month strings are 1-based and Calendar.MONTH is 0-based, so "2" becomes 1 (February),
		// giving 28 or 29 days.
		c.set(Calendar.MONTH, Integer.parseInt(datas2[mPosition2]) - 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		datas3 = new String[days];
		for (int i = 1; i < days + 1; i++) {
			String str1 = String.valueOf(i);
			datas3[i - 1] = str1;
			if (str1.equals(initday))
				mPosition3 = i - 1;
		}
		// mWheel3 is null until onCreate, so before that only the array and position change. A
		// stale index past the new end resets to 0: day index 30 after switching to a 30-day month
		// becomes 0.
		if (mWheel3 != null) {
			StringArrayAdapter adapter3 = new StringArrayAdapter(getContext(),
					datas3);
			mWheel3.setAdapter(adapter3);
			if (mPosition3 < datas3.length)
				mWheel3.setSelection(mPosition3);
			else
				mPosition3 = 0;
		}
	}

	/**
	 * Returns the index of the first item numerically equal to value, or 0 when none matches. Both
	 * strings go through Integer.valueOf, so non-numeric text throws NumberFormatException. The
	 * clamp keeps the index inside the list.
	 */
	private int searchWheelPos(String value, WheelView wheel) {
		StringArrayAdapter adapter = (StringArrayAdapter) wheel.getAdapter();
		String[] sources = adapter.getItems();
		int pos = 0;
		for (int i = 0; i < sources.length; i++) {
			if (Integer.valueOf(value).intValue() == Integer.valueOf(sources[i]).intValue()) {
				pos = i;
				break;
			}
		}
		pos = Math.max(0, pos);
		pos = Math.min(sources.length - 1, pos);
		return pos;
	}

	/**
	 * Same lookup over a plain array instead of a wheel's adapter.
	 */
	private int searchWheelPos(String value, String[] source) {
		int pos = 0;
		for (int i = 0; i < source.length; i++) {
			if (Integer.valueOf(value).intValue() == Integer.valueOf(source[i]).intValue()) {
				pos = i;
				break;
			}
		}
		pos = Math.max(0, pos);
		pos = Math.min(source.length - 1, pos);
		return pos;
	}

	final void yearLinkToMonths() {
		boolean isCurrentYear = false;
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so in the current year the list ends at the current month:
		// month index 5 gives entries 1 to 6. Any other year gets 12.
		int curMonth = c.get(Calendar.MONTH);
		if (curYear == Integer.parseInt(datas1[mPosition1]))
			isCurrentYear = true;
		int month = isCurrentYear ? curMonth + 1 : 12;
		datas2 = new String[month];
		for (int i = 1; i < month + 1; i++) {
			String str1 = String.valueOf(i);
			datas2[i - 1] = str1;
			if (str1.equals(initmonth))
				mPosition2 = i - 1;
		}
		// As with the day wheel, a month index past the new end falls back to 0.
		if (mWheel2 != null) {
			StringArrayAdapter adapter2 = new StringArrayAdapter(getContext(),
					datas2);
			mWheel2.setAdapter(adapter2);
			if (mPosition2 < datas2.length)
				mWheel2.setSelection(mPosition2);
			else
				mPosition2 = 0;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_time_wheel_dialog);

		mTitleView = (TextView) findViewById(R.id.wheel_title);
		// setTitle may have stored the title before this view existed, so it is applied here.
		mTitleView.setText(TextUtils.isEmpty(title) ? "" : title);
		mCompleteView = (TextView) findViewById(R.id.wheel_complete);
		mCompleteView.setOnClickListener(completeItem);
		mWheel = (WheelView) findViewById(R.id.wheel1);
		// An empty list hides its wheel instead of binding an adapter.
		if (isStrArrayEmpty(datas1)) {
			mWheel.setVisibility(View.GONE);
		} else {
			StringArrayAdapter dataadapter = new StringArrayAdapter(
					getContext(), datas1);
			mWheel.setAdapter(dataadapter);
			mWheel.setOnEndFlingListener(mFlingListener1);
		}

		mWheel2 = (WheelView) findViewById(R.id.wheel2);
		if (isStrArrayEmpty(datas2)) {
			mWheel2.setVisibility(View.GONE);
		} else {
			StringArrayAdapter dataadapter = new StringArrayAdapter(
					getContext(), datas2);
			mWheel2.setAdapter(dataadapter);
			mWheel2.setOnEndFlingListener(mFlingListener2);
			mWheel.setSelection(mPosition2);
		}

		mWheel3 = (WheelView) findViewById(R.id.wheel3);
		// In YEAR_MONTH mode the day wheel and its label are hidden.
		if (mModel == YEAR_MONTH_DAY) {
			if (isStrArrayEmpty(datas3)) {
				mWheel3.setVisibility(View.GONE);
			} else {
				adapter3 = new StringArrayAdapter(getContext(), datas3);
				mWheel3.setAdapter(adapter3);
				mWheel.setSelection(mPosition3);
				mWheel3.setOnEndFlingListener(mFlingListener3);

			}
		} else {
			mWheel3.setVisibility(View.GONE);
			findViewById(R.id.day_text).setVisibility(View.GONE);
		}
		// Registered here, so closing by the complete button and by touching outside both go
		// through onDismiss.
		this.setOnDismissListener(this);

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Reads the shown text rather than the arrays and pads one-digit values, so month "3"
		// becomes "03". Any exception, such as a missing selected view, is logged and the callback
		// is skipped.
		try {
			TextView text1 = (TextView) mWheel.getSelectedView();
			TextView text2 = (TextView) mWheel2.getSelectedView();
			String str2;
			String ds2 = text2.getText().toString();
			str2 = ds2.length() == 1 ? "0" + ds2 : ds2;
			String resultStr = text1.getText().toString() + "-" + str2;
			if (mModel == YEAR_MONTH_DAY) {
				TextView text3 = (TextView) mWheel3.getSelectedView();
				String ds3 = text3.getText().toString();
				str2 = ds3.length() == 1 ? "0" + ds3 : ds3;
				resultStr = resultStr + "-" + str2;
			}
			// The second argument is the year index, not a month or day.
			if (callback != null)
				callback.timeSelectedEnd(resultStr, mPosition1);
		} catch (Exception e) {
			Logger.error("", e.getMessage());
		}
	}

	/**
	 * Applies only the year and month from a dash-separated string and leaves the day wheel
	 * untouched. It needs the wheels, so call it after show.
	 */
	public void selectDate(String date) {
		String[] array = date.split("-");
		selectDate(array[0], array[1]);
	}

	public void selectDate(String value, String value2) {
		int year = searchWheelPos(value, mWheel);
		int month = searchWheelPos(value2, mWheel2);
		mWheel.setSelection(year, false);
		mWheel2.setSelection(month, false);
	}

	/**
	 * Replaces the lists that onCreate binds, so it matters only before the first show. Later
	 * flings rebuild datas2 and datas3 from the year list.
	 */
	public void setDatas(String[] data1, String[] data2, String[] data3) {
		datas1 = data1;
		datas2 = data2;
		datas3 = data3;
	}

	public void setTimeSelectedEndCallBack(TimeSelectedEndCallBack callback) {
		this.callback = callback;
	}

	/**
	 * Stores the text for onCreate and, once the view exists, also updates it directly.
	 */
	public void setTitle(int titleId) {
		title = getContext().getString(titleId);
		if (mTitleView != null)
			mTitleView.setText(titleId);
	}

	@Override
	public void show() {
		// super.show runs onCreate on first display, so the wheels exist before their selections
		// are restored.
		super.show();
		mWheel.setSelection(mPosition1);
		mWheel2.setSelection(mPosition2);
		mWheel3.setSelection(mPosition3);
		// Stretches the window to the full display width, docks it at the bottom and applies the
		// DialogAnimation style.
		int widthPixels = getContext().getResources().getDisplayMetrics().widthPixels;
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = widthPixels;
		p.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(p);
		getWindow().setWindowAnimations(R.style.DialogAnimation);
	}

	public interface TimeSelectedEndCallBack {
		void timeSelectedEnd(String resultStr, int pos);
	}

}
