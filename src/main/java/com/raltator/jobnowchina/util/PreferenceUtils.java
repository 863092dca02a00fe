/*
 * Reads and writes single values in the default shared preferences, which it gets from
 * App.getAppContext() on each call. Every write uses commit, so it blocks until the value is
 * stored and the next read sees it.
 */
package com.raltator.jobnowchina.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.raltator.jobnowchina.App;

/**
 * Static access to the app's default SharedPreferences, through App's context.
 */
public class PreferenceUtils {

	private static final String KEY_SOFT_KEYBOARD_HEIGHT = "softKeyboardHeight";

	public static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
	}

	/**
	 * A missing key reads as an empty string rather than null.
	 */
	public static String getString2(String key) {
		return getPreferences().getString(key, "");
	}

	public static String getStringWithDefault(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	public static boolean getBooleanWithDefault(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	/**
	 * Unset flags read as true, e.g. an item nobody has marked seen is new.
	 */
	public static boolean getOrDefaultTrue(String key) {
		return getBooleanWithDefault(key, true);
	}

	public static void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	/**
	 * Reading a key that was stored with another type throws ClassCastException.
	 */
	public static int getInt2(String key, int defValue) {
		return getPreferences().getInt(key, defValue);
	}

	/**
	 * 0 until a height was measured.
	 */
	public static int getSoftKeyboardHeight() {
		return getInt2(KEY_SOFT_KEYBOARD_HEIGHT, 0);
	}

	public static void setSoftKeyboardHeight(int height) {
		// Uses the same key that getSoftKeyboardHeight reads; the stored value replaces the
		// earlier one.
		getPreferences().edit().putInt(KEY_SOFT_KEYBOARD_HEIGHT, height).commit();
	}
}
