/*
 * Bottom-anchored dialog with five wheels for year, month, day, hour and minute. The selectable
 * range starts two hours after now and runs for MAX_LATER_MONTH months. The constructor parses an
 * optional preset time, then builds the option arrays in a fixed cascade: years, months for the
 * selected year, days for the selected month, hours for the selected day, then minutes for the
 * selected hour. Each step reads the arrays and positions the previous step left. Ending a fling
 * on a wheel stores its index and reruns the cascade below it, and dismissing sends the formatted
 * selection and its epoch milliseconds to the callback.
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
import android.widget.TextView;

import com.raltator.jobnowchina.adapter.StringArrayAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.widget.wheel.TosGallery;
import com.raltator.jobnowchina.ui.widget.wheel.WheelView;
import com.raltator.jobnowchina.util.CommonUtils;
import com.raltator.jobnowchina.util.Logger;

import java.util.Calendar;

/**
 * @info 天选择对话框
 */
public class DayWheelDialog extends Dialog implements DialogInterface.OnDismissListener {

	/**
	 * Option arrays hold unpadded numbers such as "3". Each is rebuilt by its link method and
	 * indexed by the matching mPosition field.
	 */
	private String[] datasYear; // 年

	private String[] datasMonth; // 月

	private String[] datasDay; // 日

	private String[] datasHour; // 小时

	private String[] datasMin; // 分钟

	/**
	 * These stay null until onCreate, so link methods run from the constructor only fill arrays
	 * and skip the adapter update.
	 */
	private WheelView //
	mYearWheel, //
	mMonthWheel, //
	mDayWheel, //
	mHourWheel, //
	mMinWheel;

	private TextView mTitleView; // 标题

	/** 往后最多设置半年 */
	private int MAX_LATER_MONTH = 6;

	/** 发布任务比当前时间大两小时 */
	private int POST_JOB_LATER = 2;

	/** 日期最早选择范围 */
	private int leastYear;

	/**
	 * Month is 1-based (Calendar.MONTH + 1). Together these fields hold now plus POST_JOB_LATER
	 * hours, computed once in initDate.
	 */
	private int leastMonth;

	private int leastDay;

	private int leastHour;

	private int leastMin;

	/** 初始化年 */
	private String inityear;

	/** 初始化月 */
	private String initmonth;

	/** 初始化日 */
	private String initday;
	/** 初始化小时 */
	private String inithour;
	/** 初始化分钟 */
	private String initmin;

	private TextView mCompleteView = null;

	// 当前选中的索引
	int mPositionYear, mPositionMonth, mPositionDay, mPositionHour,
			mPositionMin;

	private String title;

	private static final int INITYEAR = 2015;

	public DayWheelDialog(Context context) {
		super(context);
	}

	/**
	 * Preset parsing and the first cascade run here, before any view exists; show applies the
	 * positions found here to the wheels.
	 */
	public DayWheelDialog(Context context, int theme, String inittime) {
		super(context, theme);
		setCanceledOnTouchOutside(true);
		getInitdata(inittime);
		initDate();
	}

	/**
	 * Pads only one-character strings with a leading zero, so "7" becomes "07" while "12", empty
	 * and null come back unchanged.
	 */
	private String convert(String data) {
		if (!TextUtils.isEmpty(data) && data.length() == 1)
			return "0"+data;
		else
			return data;
	}

	/**
	 * Expects "yyyy-MM-dd HH:mm". A missing part throws inside the try before any field is set:
	 * "2016-03-05" fails at split[1], so every preset field stays null and each wheel starts at
	 * its earliest item.
	 */
	private void getInitdata(String inittime) {
		if (!TextUtils.isEmpty(inittime)) {
			try {
				// 格式: yyyy-MM-dd HH:mm
				String[] split = inittime.split(" ");
				String datestr = split[0];
				String timestr = split[1];
				
				String[] d1 = datestr.split("-");
				String[] d2 = timestr.split(":");
				inityear = d1[0];
				initmonth = d1[1];
				initday = d1[2];
				inithour = d2[0];
				initmin = d2[1];
			} catch (Exception e) {
				Logger.error("", e.getMessage());
			}
		}
	}

	/** 初始化最早时间. */
	private void initDate() {

		// The int product is 7,200,000 ms. Going through Calendar lets the earliest time roll
		// over, so 23:30 becomes 01:30 and leastDay moves to the next day.
		long times = System.currentTimeMillis()
				+ POST_JOB_LATER * 1000 * 60 * 60;

		Calendar calendar = Calendar.getInstance();

		calendar.setTimeInMillis(times);

		leastYear = calendar.get(Calendar.YEAR);

		leastMonth = calendar.get(Calendar.MONTH) + 1;
		leastDay = calendar.get(Calendar.DAY_OF_MONTH);
		leastHour = calendar.get(Calendar.HOUR_OF_DAY);
		leastMin = calendar.get(Calendar.MINUTE);

		// The order matters, because each link method indexes the arrays built by the one before
		// it.
		initYearData();

		yearLinkToMonths();

		monthLinkToDays();

		linkHour();

		linkMin();

	}

	/**
	 * 初始化年数据
	 */
	private void initYearData() {

		// 可选范围跨年时，列出多个年份
		if (leastMonth + MAX_LATER_MONTH - 1 > 12) {
			// Counts the months left after the current year: for leastMonth 9 this is 6 - 4 = 2,
			// giving later_years 0 and two years. The branch applies only from leastMonth 8
			// upward; leastMonth 7 still fits in one year, 7 to 12.
			int later = MAX_LATER_MONTH - (12 - leastMonth + 1);

			// 除以一年12月，获得大于多少年
			int later_years = later / 12;

			// 一个 +1 为当前年，另一个 +1 为跨入的下一年
			int later_all = later_years + 1 + 1;

			datasYear = new String[later_all];

			// 初始年份
			int _init_year = -1;

			// 传入的初始年份
			if (!TextUtils.isEmpty(inityear))
				_init_year = Integer.parseInt(inityear);

			for (int i = 0; i < datasYear.length; i++) {
				datasYear[i] = String.valueOf(leastYear + i);

				// 设置初始的选择年份
				if (_init_year > 0 && _init_year == (leastYear + i)) {
					// Keeps its earlier value when the preset year is absent or not in the list.
					mPositionYear = i;
				}
			}
		} else {
			datasYear = new String[1];

			datasYear[0] = String.valueOf(leastYear);
		}
	}

	private boolean isStrArrayEmpty(String[] array) {
		return array == null || array.length == 0;
	}

	/** 根据月、天、小时计算分钟. */
	final void linkMin() {

		String month = datasMonth[mPositionMonth];

		String year = datasYear[mPositionYear];

		String day = datasDay[mPositionDay];

		String hour = datasHour[mPositionHour];

		// Minutes start at leastMin only when year, month, day and hour all equal the earliest
		// time. For example, leastMin 40 gives 20 items, 40 to 59; otherwise all 60 from 0.
		int least_min = 0;
		if (leastYear == Integer.parseInt(year) &&
				leastMonth == Integer.parseInt(month) && 
				leastHour == Integer.parseInt(hour) &&
				leastDay == Integer.parseInt(day)) {

			least_min = leastMin;
		}

		int mincount = 59 - least_min ;

		datasMin = new String[mincount + 1];

		// Both values are padded with convert before comparing, so "05" selects the item 5.
		for (int i = least_min; i <= mincount + least_min; i++) {
			String _min = String.valueOf(i);
			datasMin[i - least_min] = _min;
			if (convert(_min).equals(convert(initmin))) {
				mPositionMin = i - least_min;
			}
		}

		// Once a wheel is attached, a stored index past the new array end is reset to 0 instead of
		// being applied.
		if (mMinWheel != null) {

			mMinWheel.setAdapter(new StringArrayAdapter(getContext(), datasMin));

			if (mPositionMin < datasMin.length) {
				mMinWheel.setSelection(mPositionMin);
			} else {
				mPositionMin = 0;
			}
		}

	}

	/** 根据月、天计算小时 */
	final void linkHour() {

		String month = datasMonth[mPositionMonth];

		String year = datasYear[mPositionYear];
		
		String day = datasDay[mPositionDay];
		
		// Hours begin at leastHour only on the earliest day. For example, leastHour 15 gives nine
		// items, 15 to 23; otherwise there are 24 from 0.
		int least_h = 0;

		if (leastYear == Integer.parseInt(year) && leastMonth == Integer
				.parseInt(month) && leastDay == Integer.parseInt(day)) {

			least_h = leastHour;
		}

		int hourcount = 23 - least_h ;

		datasHour = new String[hourcount + 1];

		for (int i = least_h; i <= hourcount + least_h; i++) {
			String _h = String.valueOf(i);
			datasHour[i - least_h] = _h;
			// Without a preset hour, convert returns null, nothing matches, and mPositionHour
			// keeps its previous index.
			if (convert(_h).equals(convert(inithour))) {
				mPositionHour = i - least_h;
			}
		}

		if (mHourWheel != null) {
			mHourWheel.setAdapter(new StringArrayAdapter(getContext(),
					datasHour));

			if (mPositionHour < datasHour.length) {
				mHourWheel.setSelection(mPositionHour);
			} else {
				mPositionHour = 0;
			}
		}
	}


	/** 根据月份计算天. */
	final void monthLinkToDays() {
		String month = datasMonth[mPositionMonth];

		String year = datasYear[mPositionYear];

		// Days begin at leastDay only in the earliest year and month, otherwise at 1.
		int least_d = 1;
		if (leastYear == Integer.parseInt(year)
				&& leastMonth == Integer.parseInt(month)) {
			least_d = leastDay;
		}

		Calendar c = Calendar.getInstance();
		// Setting day 1 first stops the lenient Calendar from rolling over on the month change. On
		// the 31st with February selected it would otherwise land in March and report 31 days.
		c.set(Calendar.DAY_OF_MONTH, 1);

		// 所选年月的最大天数
		c.set(Calendar.YEAR, Integer.parseInt(datasYear[mPositionYear]));

		c.set(Calendar.MONTH, Integer.parseInt(datasMonth[mPositionMonth]) - 1);

		int max_d = c.getActualMaximum(Calendar.DATE);

		// For example, February 2016 with leastDay 27 gives max_d 29, daycount 2 and items 27, 28,
		// 29.
		int daycount = max_d - least_d;

		datasDay = new String[daycount + 1];

		for (int i = least_d; i <= daycount + least_d; i++) {
			String _d = String.valueOf(i);
			datasDay[i - least_d] = _d;
			if (convert(_d).equals(convert(initday))) {
				mPositionDay = i - least_d;
			}
		}

		if (mDayWheel != null) {
			mDayWheel.setAdapter(new StringArrayAdapter(getContext(), datasDay));

			if (mPositionDay < datasDay.length) {
				mDayWheel.setSelection(mPositionDay);
			} else {
				mPositionDay = 0;
			}
		}

	}

	/**
	 * Searches the wheel's current adapter items; the cast requires a StringArrayAdapter.
	 */
	private int searchWheelPos(String key, WheelView vew) {
		StringArrayAdapter adapter = (StringArrayAdapter) vew
				.getAdapter();
		String[] items = adapter.getItems();
		return searchWheelPos(key, items);
	}

	/**
	 * Compares as integers, so "07" matches "7"; a non-numeric key or item throws
	 * NumberFormatException. On an empty array the clamp returns -1.
	 */
	private int searchWheelPos(String key, String[] items) {
		int pos = 0;
		for (int i = 0; i < items.length; i++) {
			if (Integer.valueOf(key).intValue() == Integer.valueOf(items[i]).intValue()) {
				pos = i;
				break;
			}
		}
		// not found: first item; keep the position inside the item range
		pos = Math.max(0, pos);
		pos = Math.min(items.length - 1, pos);
		return pos;
	}

	public void selectDate(String time) {

		// Expects at least "year-month"; text without a '-' throws ArrayIndexOutOfBoundsException
		// at times[1].
		String[] times = time.split("-");

		selectDate(times[0], times[1]);

	}

	public void selectDate(String year, String month) {
		
	}

	/**
	 * The callback receives the result in onDismiss and may be left null.
	 */
	public void setTimeSelectedEndCallBack(TimeSelectedEndCallBack callback) {
		this.callback = callback;
	}

	/** 初始化月. */
	final void yearLinkToMonths() {

		int year = -1;

		if (datasYear != null) {
			year = Integer.parseInt(datasYear[mPositionYear]);
		}

		// 起始月份
		int start_next_year_month = 1;

		int total_month = 0;

		// With a single year this branch wins over the next one, because index 0 is also the last
		// index. For leastMonth 3 it gives MAX_LATER_MONTH months, 3 to 8.
		if (mPositionYear == datasYear.length - 1) {
			// 最后一年的月份数
			int _later_month = MAX_LATER_MONTH - (12 - leastMonth + 1);

			// 因为跨年，所以计算得到最终应该选择到月份只能是12月之内，但是最后一年却有可能因为后退月份比较多，又累积超过了12个月
			int real_month = Math.abs(_later_month) % 12;

			// With two years, the last year gets real_month months starting at January. For
			// leastMonth 9 this is 2, so months 1 and 2 follow the first year's 9 to 12.
			total_month = datasYear.length == 1 ? MAX_LATER_MONTH : real_month;

			start_next_year_month = datasYear.length == 1 ? leastMonth : 1;

		} else if (mPositionYear == 0) {
			// 从当前月开始，到12月结束
			total_month = 12 - leastMonth + 1;
			// For example, leastMonth 9 gives 9, 10, 11, 12 for the first of several years.
			start_next_year_month = leastMonth;
		} else {
			// 如果中间年，直接选择一年12个月
			total_month = 12;
		}

		datasMonth = new String[total_month];

		for (int i = start_next_year_month; i < total_month
				+ start_next_year_month; i++) {
			String _month = String.valueOf(i);
			datasMonth[i - start_next_year_month] = _month;

			if (convert(_month).equals(convert(initmonth))) {
				mPositionMonth = i - start_next_year_month;
			}
		}

		if (mMonthWheel != null) {
			mMonthWheel.setAdapter(new StringArrayAdapter(getContext(),
					datasMonth));

			if (mPositionMonth < datasMonth.length) {
				mMonthWheel.setSelection(mPositionMonth);
			} else {
				mPositionMonth = 0;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on the first show. The arrays already exist from the constructor, so each wheel is
		// either filled or hidden when its array is empty.
		setContentView(R.layout.view_day_wheel_dialog);

		/** 标题 */
		mTitleView = (TextView) findViewById(R.id.wheel_title);
		mTitleView.setText(TextUtils.isEmpty(title) ? "" : title);

		/** 选择完成. */
		mCompleteView = (TextView) findViewById(R.id.wheel_complete);
		mCompleteView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		/** 年 */
		mYearWheel = (WheelView) findViewById(R.id.wheel_year);

		// A hidden year wheel also makes onDismiss drop the year from the result format.
		if (isStrArrayEmpty(datasYear)) {
			mYearWheel.setVisibility(View.GONE);
		} else {
			mYearWheel.setAdapter(new StringArrayAdapter(getContext(),
					datasYear));
			// Ending a year fling rebuilds months, days, hours and minutes.
			mYearWheel.setOnEndFlingListener(mFlingListener1);
		}

		/** 月 */
		mMonthWheel = (WheelView) findViewById(R.id.wheel_month);

		if (isStrArrayEmpty(datasMonth)) {
			mMonthWheel.setVisibility(View.GONE);
		} else {
			mMonthWheel.setAdapter(new StringArrayAdapter(getContext(),
					datasMonth));
			mMonthWheel.setOnEndFlingListener(mFlingListener2);
		}

		/** 日 */
		mDayWheel = (WheelView) findViewById(R.id.wheel_day);

		if (isStrArrayEmpty(datasDay)) {
			mDayWheel.setVisibility(View.GONE);
		} else {
			mDayWheel.setAdapter(new StringArrayAdapter(getContext(), datasDay));
			mDayWheel.setOnEndFlingListener(mFlingListener3);
		}
		/** 小时 */
		mHourWheel = (WheelView) findViewById(R.id.wheel_hour);

		if (isStrArrayEmpty(datasHour)) {
			mHourWheel.setVisibility(View.GONE);
		} else {
			mHourWheel.setAdapter(new StringArrayAdapter(getContext(),
					datasHour));
			mHourWheel.setOnEndFlingListener(mFlingListener4);
		}

		/** 分钟 */
		mMinWheel = (WheelView) findViewById(R.id.wheel_min);

		if (isStrArrayEmpty(datasMin)) {
			mMinWheel.setVisibility(View.GONE);
		} else {
			mMinWheel.setAdapter(new StringArrayAdapter(getContext(), datasMin));
			mMinWheel.setOnEndFlingListener(mFlingListener5);
		}

		// Any dismissal ends in onDismiss, whether from the complete button or a touch outside
		// (enabled in the constructor).
		setOnDismissListener(this);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// 格式: yyyy-MM-dd HH:mm
		
        String format = "MM-dd HH:mm";
        
        String date = "";
        
        // The year wheel's visibility picks the format: "yyyy-MM-dd HH:mm" when it is shown,
        // "MM-dd HH:mm" when it is not.
        if (mYearWheel.getVisibility() == View.VISIBLE) {
        	format = "yyyy-MM-dd HH:mm";
        	TextView selectedView = (TextView) mYearWheel.getSelectedView();
        	String year = selectedView.getText().toString();
        	year = convert(year);
        	date += year+"-";
        }
        
		// With a hidden month wheel, the method returns before the callback runs.
		if (mMonthWheel.getVisibility() != View.VISIBLE) {
			return;
		}
		TextView selectedView1 = (TextView) mMonthWheel.getSelectedView();
		TextView selectedView2 = (TextView) mDayWheel.getSelectedView();
		TextView selectedView3 = (TextView) mHourWheel.getSelectedView();
		TextView selectedView4 = (TextView) mMinWheel.getSelectedView();
    	
		// Values come from the selected views' text and are padded, so year 2016, month 3, day 5,
		// hour 9, minute 7 give "2016-03-05 09:07".
		String m = selectedView1.getText().toString();
		m = convert(m);
        date += m+"-";
        
     	String d = selectedView2.getText().toString();
     	d = convert(d);
        date += d;
        
     	String h = selectedView3.getText().toString();
     	h = convert(h);
        date += " "+h;
        
     	String min = selectedView4.getText().toString();
     	min = convert(min);
        date += ":"+min;
        
        
        // The string is parsed with the same format it was built for, and its time in milliseconds
        // goes to the callback.
        long timestamp = CommonUtils.parseDate(date, format).getTime();

		if (callback != null) {
			callback.timeSelectedEnd(date, timestamp);
		}

	}

	private TimeSelectedEndCallBack callback;

	public interface TimeSelectedEndCallBack {
		void timeSelectedEnd(String time, long timestamp);
	}

	/** 滑动结束监听. */
	private TosGallery.OnEndFlingListener mFlingListener1 = new TosGallery.OnEndFlingListener() {
		@Override
		public void onEndFling(TosGallery v) {
			// The new index is stored before the cascade so the rebuilt months use the new year.
			mPositionYear = v.getSelectedItemPosition();
			yearLinkToMonths();
			monthLinkToDays();
			linkHour();
			linkMin();
		}
	};

	private TosGallery.OnEndFlingListener mFlingListener2 = new TosGallery.OnEndFlingListener() {

		@Override
		public void onEndFling(TosGallery v) {
			// A month change can alter the day count and whether the earliest day applies, so
			// days, hours and minutes are rebuilt.
			mPositionMonth = v.getSelectedItemPosition();
			monthLinkToDays();
			linkHour();
			linkMin();
		}
	};
	private TosGallery.OnEndFlingListener mFlingListener3 = new TosGallery.OnEndFlingListener() {

		@Override
		public void onEndFling(TosGallery v) {
			mPositionDay = v.getSelectedItemPosition();
			linkHour();
			linkMin();
		}
	};
	private TosGallery.OnEndFlingListener mFlingListener4 = new TosGallery.OnEndFlingListener() {

		@Override
		public void onEndFling(TosGallery v) {
			// Only minutes depend on the hour.
			mPositionHour = v.getSelectedItemPosition();
			linkMin();
		}
	};
	private TosGallery.OnEndFlingListener mFlingListener5 = new TosGallery.OnEndFlingListener() {

		@Override
		public void onEndFling(TosGallery v) {
			// Minutes have no dependents, so only the index is stored.
			mPositionMin = v.getSelectedItemPosition();
		}
	};

	@Override
	public void setTitle(int resId) {
		// Stored as a string so onCreate can apply it when the title view does not exist yet.
		title = getContext().getString(resId);
		if (mTitleView != null) {
			mTitleView.setText(resId);
		}
	}

	@Override
	public void show() {
		// On the first call, super.show() runs onCreate, so the wheels exist before the stored
		// positions are applied.
		super.show();

		mYearWheel.setSelection(mPositionYear);
		mMonthWheel.setSelection(mPositionMonth);
		mDayWheel.setSelection(mPositionDay);
		mHourWheel.setSelection(mPositionHour);
		mMinWheel.setSelection(mPositionMin);

		DisplayMetrics outMetrics = getContext().getResources()
				.getDisplayMetrics();
		int width = outMetrics.widthPixels;
		android.view.WindowManager.LayoutParams layoutParams = getWindow()
				.getAttributes();
		// Stretches the window to the full screen width and anchors it at the bottom.
		layoutParams.width = width;
		layoutParams.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(layoutParams);
		getWindow().setWindowAnimations(R.style.DialogAnimation);

	}
}
