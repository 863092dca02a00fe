package com.raltator.jobnowchina.util;

/**
 * The older name of Logger.log.
 */
public class LogUtil {

	public static void log(String tag, String msg) {
		Logger.log(tag, msg);
	}
}
