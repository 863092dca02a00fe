/*
 * Shows a bottom-anchored dialog with four wheels for a start year and month and an end year and
 * month, where the end-year list ends with a "now" entry. initDate builds the start years, then
 * the start months, then the end years and months through linkNow, all from the stored positions.
 * Each wheel's end-of-fling listener stores its new position in mPosition1 to mPosition4, rebuilds
 * the month list that depends on it, and calls largeIf so the start never passes the end. On
 * dismissal onDismiss reads the selected views and hands a "yyyy-MM 至 …" string and two
 * millisecond timestamps to the registered callback.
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
import com.raltator.jobnowchina.util.CommonUtils;

import java.util.Calendar;

public class DurationWheelDialog extends Dialog implements
		DialogInterface.OnDismissListener {

	/**
	 * Earliest start year; datas1 holds INITYEAR through the current year, so a year's index is
	 * year - INITYEAR, e.g. 1985 sits at index 25.
	 */
	private static final int INITYEAR = 1960;

	private String title;

	private int selection = -1;

	private TextView mTV;

	private WheelView mWheel;

	private TextView mTitleView;

	private TextView mCompleteView = null;

	private WheelView mWheel2;
	private WheelView mWheel3;
	private WheelView mWheel4;
	private TextView yTV;

	/**
	 * Backing arrays, in wheel order: start years, start months, end years plus the "now" text,
	 * end months; a rebuild replaces the whole array and re-sets the matching adapter.
	 */
	private String[] datas1;
	private String[] datas2;
	private String[] datas3;
	private String[] datas4;

	private SelectedEndCallBack callback;

	/**
	 * Indices into datas1 to datas4, read directly as array indexes, so each must stay below its
	 * array's current length; all start at 0, so the first build uses the first start year and
	 * month 1.
	 */
	private int mPosition1, mPosition2, mPosition3, mPosition4;

	/**
	 * Does not call initDate, so every data array stays null; onCreate then hides each wheel and
	 * onDismiss returns without calling the callback.
	 */
	public DurationWheelDialog(Context context) {
		super(context);
	}

	public interface SelectedEndCallBack {
		/**
		 * wheelWholeField is the display text; startDate and endDate are epoch milliseconds parsed
		 * from "yyyy-MM", and endDate is the current time when the end is "now".
		 */
		void selectedEnd(String wheelWholeField, long startDate, long endDate);
	}

	public DurationWheelDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(true);
		// Runs before onCreate, so the wheel fields are still null here and the rebuild methods
		// skip their adapter updates.
		initDate();
	}

	public DurationWheelDialog(Context context, int theme, int selection) {
		super(context, theme);
		setCanceledOnTouchOutside(true);
		this.selection = selection;
		initDate();
	}

	private void initDate() {
		Calendar calendar = Calendar.getInstance();
		int currYear = calendar.get(Calendar.YEAR);

		datas1 = new String[currYear - INITYEAR + 1];

		for (int i = INITYEAR; i <= currYear; i++) {
			datas1[i - INITYEAR] = String.valueOf(i);
		}
		// Start months must exist first because linkNow reads datas2[mPosition2]; linkNow(true)
		// skips comparing with end values, which do not exist yet.
		yearLinkToMonths();
		linkNow(true);
	}

	private boolean isStrArrayEmpty(String[] array) {
		return array == null || array.length == 0;
	}

	/**
	 * A new start year can shorten the start months to those up to the current month, so they are
	 * rebuilt before largeIf(1) pulls the start back to the end if needed.
	 */
	private TosGallery.OnEndFlingListener mFlingListener1 = new TosGallery.OnEndFlingListener() {
		@Override
		public void onEndFling(TosGallery view) {
			mPosition1 = mWheel.getSelectedItemPosition();
			yearLinkToMonths();
			largeIf(1);
		}
	};

	private TosGallery.OnEndFlingListener mFlingListener2 = new TosGallery.OnEndFlingListener() {
		@Override
		public void onEndFling(TosGallery view) {
			mPosition2 = mWheel2.getSelectedItemPosition();
			largeIf(1);
		}
	};
	/**
	 * The end months are rebuilt for the new end year, or hidden for "now", before largeIf(2)
	 * moves the end forward to the start if needed.
	 */
	private TosGallery.OnEndFlingListener mFlingListener3 = new TosGallery.OnEndFlingListener() {
		@Override
		public void onEndFling(TosGallery view) {
			mPosition3 = mWheel3.getSelectedItemPosition();
			yearLinkToMonths2(0);
			largeIf(2);
		}
	};
	private TosGallery.OnEndFlingListener mFlingListener4 = new TosGallery.OnEndFlingListener() {
		@Override
		public void onEndFling(TosGallery view) {
			mPosition4 = mWheel4.getSelectedItemPosition();
			largeIf(2);
		}
	};

	// Keeps the start date from lying after the end date: which == 1 moves the
	// start wheels to the end date, otherwise the end wheels move to the start date.
	final void largeIf(int which) {
		// Works from the text of the selected views, not the arrays, and pads one-digit months so
		// "3" becomes "03" and the string parses with "yyyy-MM".
		TextView yearView1 = (TextView) mWheel.getSelectedView();
		TextView monthView1 = (TextView) mWheel2.getSelectedView();
		String month1 = monthView1.getText().toString().length() == 1 ? "0"
				+ monthView1.getText().toString() : monthView1.getText()
				.toString();
		String date1 = yearView1.getText().toString() + "-" + month1;
		long dateStart = CommonUtils.parseDate(date1, "yyyy-MM").getTime();
		long dateEnd;
		String date2;
		TextView yearView = (TextView) mWheel3.getSelectedView();
		if (yearView.getText().toString()
				.equals(getContext().getString(R.string.now))) {
			// A "now" end is cut to the first of the current month by formatting and reparsing, so
			// a start in the current month compares equal and is left alone.
			date2 = CommonUtils.formatDate(System.currentTimeMillis(),
					"yyyy-MM");
			dateEnd = CommonUtils.parseDate(date2, "yyyy-MM").getTime();
		} else {
			TextView monthView = (TextView) mWheel4.getSelectedView();
			String month = monthView.getText().toString().length() == 1 ? "0"
					+ monthView.getText().toString() : monthView.getText()
					.toString();
			date2 = yearView.getText().toString() + "-" + month;
			dateEnd = CommonUtils.parseDate(date2, "yyyy-MM").getTime();
		}

		if (which == 1) {
			if (dateStart > dateEnd) {
				// For a "now" end, split[1] is a padded month such as "03"; searchWheelPos
				// compares numerically, so it still matches the wheel item "3".
				String[] split = date2.split("-");
				mPosition1 = searchWheelPos(split[0], mWheel);
				mWheel.setSelection(mPosition1);
				mPosition2 = searchWheelPos(split[1], mWheel2);
				mWheel2.setSelection(mPosition2);
			}
		} else {
			if (dateEnd < dateStart) {
				String[] split = date1.split("-");
				mPosition3 = searchWheelPos(split[0], mWheel3);
				mWheel3.setSelection(mPosition3);
				mPosition4 = searchWheelPos(split[1], mWheel4);
				mWheel4.setSelection(mPosition4);
			}
		}
	}

	/**
	 * Rebuilds the end years from the start year and the end months from the month after the
	 * start; with isInit false it leaves the lists alone when the end is "now" or falls in a later
	 * year, or a later month of the same year.
	 */
	private void linkNow(boolean isInit) {
		int year_ = Integer.parseInt(datas1[mPosition1]);
		int month_ = Integer.parseInt(datas2[mPosition2]);
		if (!isInit) {
			if (datas3[mPosition3].equals(getContext().getString(R.string.now)))
				return;
			int year = Integer.parseInt(datas3[mPosition3]);
			int month = Integer.parseInt(datas4[mPosition4]);
			if (year_ < year)
				return;
			if (year_ == year) {
				if (month_ < month)
					return;
			}
		}
		Calendar calendar = Calendar.getInstance();
		int currYear = calendar.get(Calendar.YEAR);
		int firstMonth;
		// A December start moves the end to January of the next year, but not past the current
		// year, where the year stays and the months start at 1.
		if (month_ == 12) {
			if (currYear != year_)
				year_++;
			firstMonth = 1;
		} else {
			firstMonth = month_ + 1;
		}
		// One slot per year from year_ to the current year plus one for "now"; a start in the
		// current year gives two entries, that year and "now".
		datas3 = new String[currYear - year_ + 2];

		for (int i = year_; i <= currYear; i++) {
			datas3[i - year_] = String.valueOf(i);
		}
		datas3[currYear - year_ + 1] = getContext().getString(R.string.now);
		if (mWheel3 != null) {
			mWheel3.setAdapter(new StringArrayAdapter(getContext(), datas3));
		}
		yearLinkToMonths2(firstMonth);
	}

	private int searchWheelPos(String str, WheelView wheelView) {
		StringArrayAdapter wheelAdapter = (StringArrayAdapter) wheelView
				.getAdapter();
		// "now" maps to the last item because linkNow always stores it in the final slot of
		// datas3.
		return getContext().getString(R.string.now).equals(str) ? wheelAdapter
				.getItems().length - 1 : searchWheelPos(str,
				wheelAdapter.getItems());
	}

	// Falls back to the first position when the value is not found.
	private int searchWheelPos(String str, String[] items) {
		for (int i = 0; i < items.length; i++) {
			if (Integer.valueOf(str).intValue() == Integer.valueOf(items[i]).intValue()) {
				return Math.min(items.length - 1, Math.max(0, i));
			}
		}
		return Math.min(items.length - 1, Math.max(0, 0));
	}

	private void yearLinkToMonths() {
		Calendar calendar = Calendar.getInstance();

		int currYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added; the current year offers months 1 to the
		// current month, any other year 1 to 12.
		int currMonth = calendar.get(Calendar.MONTH) + 1;
		boolean isCurrYear = currYear == Integer.parseInt(datas1[mPosition1]);
		int days = isCurrYear ? currMonth : 12;

		datas2 = new String[days];
		for (int i = 1; i < days + 1; i++) {
			datas2[i - 1] = String.valueOf(i);
		}
		if (mWheel2 != null) {
			mWheel2.setAdapter(new StringArrayAdapter(getContext(), datas2));
			// The previous month index is kept when it still fits; otherwise only the stored index
			// is reset to 0.
			if (mPosition2 < datas2.length) {
				mWheel2.setSelection(mPosition2);
			} else {
				mPosition2 = 0;
			}
		}
	}

	private void yearLinkToMonths2(int firstMonth) {
		// A positive firstMonth builds firstMonth through 12, e.g. 5 gives eight entries 5 to 12;
		// 0 rebuilds from the selected end year instead.
		if (firstMonth > 0) {
			datas4 = new String[12 - firstMonth + 1];

			for (int i = firstMonth; i < 12 + 1; i++) {
				datas4[i - firstMonth] = String.valueOf(i);
			}
			if (mWheel4 != null) {
				mWheel4.setAdapter(new StringArrayAdapter(getContext(), datas4));
			}
		} else {
			String month3 = datas3[mPosition3];
			// Despite its name month3 holds the end-year text; for "now" the end-month wheel is
			// emptied and hidden with its labels, INVISIBLE keeping their layout space.
			if (month3.equals(getContext().getString(R.string.now))) {
				// This branch uses mWheel4 without a null check, so it needs onCreate to have run,
				// as it has for the fling listener and selectDates.
				mWheel4.setAdapter(new StringArrayAdapter(getContext(),
						new String[0]));
				if (mTV != null) {
					mTV.setVisibility(View.INVISIBLE);
				}
				if (yTV != null) {
					yTV.setVisibility(View.INVISIBLE);
				}
				mWheel4.setVisibility(View.INVISIBLE);
			} else {
				if (mTV != null) {
					mTV.setVisibility(View.VISIBLE);
				}
				if (yTV != null) {
					yTV.setVisibility(View.VISIBLE);
				}
				mWheel4.setVisibility(View.VISIBLE);

				int year1 = Integer.parseInt(datas1[mPosition1]);
				int month1 = Integer.parseInt(datas2[mPosition2]);
				int year = Integer.parseInt(datas3[mPosition3]);
				int month = Integer.parseInt(datas4[mPosition4]);
				// In the same year, with the start month before the end month, the current end
				// months are kept unchanged.
				if (year1 == year) {
					if (month1 < month)
						return;
				}

				Calendar calendar = Calendar.getInstance();

				int currYear = calendar.get(Calendar.YEAR);
				int currMonth = calendar.get(Calendar.MONTH) + 1;
				boolean isCurrYear = currYear == Integer.parseInt(month3);
				int days = isCurrYear ? currMonth : 12;

				datas4 = new String[days];
				for (int i = 1; i < days + 1; i++) {
					datas4[i - 1] = String.valueOf(i);
				}
				// The new list starts at month 1, so the chosen month keeps its place in it.
				mPosition4 = month - 1;
				if (mWheel4 != null) {
					mWheel4.setAdapter(new StringArrayAdapter(getContext(),
							datas4));
					if (mPosition4 < datas4.length) {
						mWheel4.setSelection(mPosition4);
					} else {
						mPosition4 = 0;
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_duration_wheel_dialog);

		yTV = (TextView) findViewById(R.id.year_text);
		mTV = (TextView) findViewById(R.id.month_text);

		mTitleView = (TextView) findViewById(R.id.wheel_title);
		mTitleView.setText(TextUtils.isEmpty(title) ? "" : title);

		mCompleteView = (TextView) findViewById(R.id.wheel_complete);
		mCompleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DurationWheelDialog.this.dismiss();
			}
		});
		mWheel = (WheelView) findViewById(R.id.wheel1);
		// A wheel with no data is hidden and gets no fling listener.
		if (isStrArrayEmpty(datas1)) {
			mWheel.setVisibility(View.GONE);
		} else {
			mWheel.setAdapter(new StringArrayAdapter(getContext(), datas1));

			mWheel.setOnEndFlingListener(mFlingListener1);
		}

		mWheel2 = (WheelView) findViewById(R.id.wheel2);
		if (isStrArrayEmpty(datas2)) {
			mWheel2.setVisibility(View.GONE);
		} else {
			mWheel2.setAdapter(new StringArrayAdapter(getContext(), datas2));
			mWheel2.setOnEndFlingListener(mFlingListener2);
		}

		mWheel3 = (WheelView) findViewById(R.id.wheel3);
		if (isStrArrayEmpty(datas3)) {
			mWheel3.setVisibility(View.GONE);
		} else {
			mWheel3.setAdapter(new StringArrayAdapter(getContext(), datas3));
			mWheel3.setOnEndFlingListener(mFlingListener3);
		}
		mWheel4 = (WheelView) findViewById(R.id.wheel4);
		if (isStrArrayEmpty(datas4)) {
			mWheel4.setVisibility(View.GONE);
		} else {
			mWheel4.setAdapter(new StringArrayAdapter(getContext(), datas4));
			mWheel4.setOnEndFlingListener(mFlingListener4);
		}

		// The dialog is its own dismiss listener, so onDismiss runs for every way it closes.
		setOnDismissListener(this);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Every dismissal with wheel data reports the selection to the callback, whether from the
		// complete button, an outside touch or a cancel.
		if (isStrArrayEmpty(datas1)) {
			return;
		}
		TextView yearView = (TextView) mWheel.getSelectedView();
		TextView monthView = (TextView) mWheel2.getSelectedView();
		String month = monthView.getText().toString().length() == 1 ? "0"
				+ monthView.getText().toString() : monthView.getText()
				.toString();
		String date = yearView.getText().toString() + "-" + month;
		long dateStart = CommonUtils.parseDate(date, "yyyy-MM").getTime();
		// The separator between the two dates is a fixed literal, unlike the localized "now" text.
		String wheelWholeField = date + " 至 ";
		long dateEnd;
		TextView yearView2 = (TextView) mWheel3.getSelectedView();
		if (yearView2.getText().toString()
				.equals(getContext().getString(R.string.now))) {
			wheelWholeField += getContext().getString(R.string.now);
			// Unlike largeIf, a "now" end here reports the exact current time, not the start of
			// the month.
			dateEnd = System.currentTimeMillis();
		} else {
			TextView monthView2 = (TextView) mWheel4.getSelectedView();
			String month2 = monthView2.getText().toString().length() == 1 ? "0"
					+ monthView2.getText().toString()
					: monthView2.getText().toString();
			String date2 = yearView2.getText().toString() + "-" + month2;

			dateEnd = CommonUtils.parseDate(date2, "yyyy-MM").getTime();
			wheelWholeField += date2;
		}

		if (callback != null) {
			callback.selectedEnd(wheelWholeField, dateStart, dateEnd);
		}
	}

	/**
	 * start is "yyyy-M" or "yyyy-MM"; end has the same form or equals the "now" text; it reads
	 * mTV, yTV and the wheels, so it must follow onCreate.
	 */
	public void selectDates(String start, String end) {
		String[] split = start.split("-");
		if (end.equals(getContext().getString(R.string.now))) {
			mTV.setVisibility(View.INVISIBLE);
			yTV.setVisibility(View.INVISIBLE);
			mWheel4.setVisibility(View.INVISIBLE);
			// The empty end month makes the four-argument version skip the end-month wheel.
			selectDates(split[0], split[1],
					getContext().getString(R.string.now), "");
		} else {
			String[] split2 = end.split("-");
			selectDates(split[0], split[1], split2[0], split2[1]);
		}
	}

	public void selectDates(String startYear, String startMonth,
			String endYear, String endMonth) {
		// Each assignment inside the call keeps the stored position equal to the shown selection,
		// which the fling and rebuild logic read later.
		mWheel.setSelection(mPosition1 = searchWheelPos(startYear, mWheel), false);
		mWheel2.setSelection(mPosition2 = searchWheelPos(startMonth, mWheel2), false);
		mWheel3.setSelection(mPosition3 = searchWheelPos(endYear, mWheel3), false);
		// The end months follow the end year, so a January end can be shown.
		yearLinkToMonths2(0);
		if (!TextUtils.isEmpty(endMonth)) {
			mWheel4.setSelection(mPosition4 = searchWheelPos(endMonth, mWheel4), false);
		}
	}

	/**
	 * A null callback is allowed; onDismiss checks before calling it.
	 */
	public void setSelectedEndCallBack(final SelectedEndCallBack callback) {
		this.callback = callback;
	}

	@Override
	public void setTitle(int id) {
		// Before onCreate the title view does not exist yet, so the text is kept for onCreate.
		title = getContext().getString(id);
		if (mTitleView != null) {
			mTitleView.setText(id);
		}
	}

	@Override
	public void show() {
		// After showing, the window is widened to the full screen width, anchored to the bottom
		// and given the DialogAnimation style.
		super.show();
		int textViewWidth = getContext().getResources().getDisplayMetrics().widthPixels;

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = textViewWidth;
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);

		getWindow().setWindowAnimations(R.style.DialogAnimation);
	}
}
