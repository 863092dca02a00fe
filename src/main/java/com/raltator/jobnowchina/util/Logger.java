package com.raltator.jobnowchina.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * Logging over android.util.Log. An empty tag logs under "JobNow"; a null message logs as "null".
 */
public class Logger {

	private static final String DEFAULT_TAG = "JobNow";

	private static String tag(String tag) {
		return TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag;
	}

	public static void debug(String tag, String msg) {
		Log.d(tag(tag), String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void log(String tag, String msg) {
		debug(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag(tag), String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag(tag), String.valueOf(msg));
	}
}
