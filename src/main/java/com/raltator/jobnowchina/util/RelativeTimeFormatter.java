package com.raltator.jobnowchina.util;

import android.content.Context;

/**
 * The time shown above chat messages: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this
 * year, otherwise "yyyy-MM-dd HH:mm".
 */
public class RelativeTimeFormatter {

	private final long time;

	public RelativeTimeFormatter(Context context, long time) {
		this.time = time;
	}

	public String formatRelativeTime() {
		return DisplayUtils.formatDisplayTime(time);
	}
}
