package com.raltator.jobnowchina.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.ui.activity.common.Pinyin;

import java.io.File;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Sizes, text formats, version and icon lookups, the password hash and the storage folders.
 */
public class DisplayUtils {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	private static final int[] TYPE_NAMES = { R.string.job_net, R.string.sale_customer, R.string.business_active,
			R.string.school_job, R.string.house_keeping, R.string.house_teaching, R.string.food, R.string.help };
	private static final int[] TYPE_ICONS = { R.drawable.icon_intent_netjob, R.drawable.icon_intent_sale_customer,
			R.drawable.icon_intent_bussiness, R.drawable.icon_intent_school, R.drawable.icon_intent_house_keeping,
			R.drawable.icon_intent_house_teaching, R.drawable.icon_intent_food, R.drawable.icon_intent_help };

	// ---- sizes

	public static int dpToPx(float dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(float dp, Context context) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(float dp) {
		return dpToPx(dp);
	}

	public static int dipToPx(float dp) {
		return dpToPx(dp);
	}

	public static int dp2px(float dp) {
		return dpToPx(dp);
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * { width, height } of the screen in pixels.
	 */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = getDisplayMetrics(context);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	// ---- dates and times

	public static String formatDate(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	public static String formatDateTime(long time, String pattern) {
		return formatDate(time, pattern);
	}

	public static String formatTimestamp(long time, String pattern) {
		return formatDate(time, pattern);
	}

	/**
	 * "" for an unset time (0 or less).
	 */
	public static String safeFormatDate(long time, String pattern) {
		return time <= 0 ? "" : formatDate(time, pattern);
	}

	public static String formatTime(long time) {
		return formatDate(time, "yyyy-MM-dd HH:mm");
	}

	/**
	 * How long ago: "刚刚", "5分钟前", "3小时前", "2天前", then the date; "" for an unset time.
	 */
	public static String formatRelativeTime(long time) {
		if (time <= 0) {
			return "";
		}
		long d = System.currentTimeMillis() - time;
		if (d < MINUTE) {
			return "刚刚";
		} else if (d < HOUR) {
			return d / MINUTE + "分钟前";
		} else if (d < DAY) {
			return d / HOUR + "小时前";
		} else if (d < 30 * DAY) {
			return d / DAY + "天前";
		}
		return formatDate(time, "yyyy-MM-dd");
	}

	public static String formatDiffTime(long time) {
		return formatRelativeTime(time);
	}

	public static String formatCreateTime(long time) {
		return formatRelativeTime(time);
	}

	/**
	 * "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm".
	 */
	public static String formatDisplayTime(long time) {
		if (time <= 0) {
			return "";
		}
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long start = today.getTimeInMillis();
		if (time >= start) {
			return formatDate(time, "HH:mm");
		} else if (time >= start - DAY) {
			return "昨天 " + formatDate(time, "HH:mm");
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		if (c.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			return formatDate(time, "MM-dd HH:mm");
		}
		return formatDate(time, "yyyy-MM-dd HH:mm");
	}

	// ---- amounts and numbers

	public static String formatMoney(float amount) {
		return new DecimalFormat("0.00").format(amount);
	}

	public static String formatAmount(float amount) {
		return formatMoney(amount);
	}

	/**
	 * Only the last four digits show: "6222020200112233445" gives "**** **** **** 3445".
	 */
	public static String maskCardNumber(String cardNumber) {
		if (TextUtils.isEmpty(cardNumber)) {
			return "";
		}
		String digits = cardNumber.replace(" ", "");
		return digits.length() <= 4 ? digits : "**** **** **** " + digits.substring(digits.length() - 4);
	}

	/**
	 * Drops the "00086" account prefix and groups a mobile number 3-4-4: "13800138000" gives
	 * "138 0013 8000". Other text is returned as it is.
	 */
	public static String formatMobile(String mobile) {
		if (TextUtils.isEmpty(mobile)) {
			return "";
		}
		String m = mobile.startsWith("00086") ? mobile.substring(5) : mobile;
		if (m.length() != 11) {
			return m;
		}
		return m.substring(0, 3) + " " + m.substring(3, 7) + " " + m.substring(7);
	}

	public static String toPinyin(String text) {
		return Pinyin.getPinyin(text);
	}

	// ---- input

	/**
	 * False, after a toast of the message, when the field is empty.
	 */
	public static boolean checkNotEmpty(EditText edit, int msgResId) {
		if (edit.getText().toString().trim().length() > 0) {
			return true;
		}
		Toast.makeText(edit.getContext(), msgResId, Toast.LENGTH_SHORT).show();
		edit.requestFocus();
		return false;
	}

	/**
	 * The form in which a password is sent and stored: the lowercase hex MD5 of the account
	 * followed by the password, so equal passwords of two accounts differ.
	 */
	public static String encryptPassword(String account, String password) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((account + password).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The transaction password as the payment screens send it: the same form as encryptPassword,
	 * so it matches the one set through the password screens.
	 */
	public static String encrypt(String account, String password) {
		return encryptPassword(account, password);
	}

	// ---- versions

	public static String getVersionName(Activity activity) {
		PackageInfo info = packageInfo(activity);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * versionName.versionCode, e.g. "1.0.1".
	 */
	public static String getFullVersion(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? "" : info.versionName + "." + info.versionCode;
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	// ---- icons of the eight job types, 0 for any other name

	public static int getJobTypeIcon(String typeName) {
		if (TextUtils.isEmpty(typeName) || App.getAppContext() == null) {
			return 0;
		}
		for (int i = 0; i < TYPE_NAMES.length; i++) {
			if (typeName.equals(App.getAppContext().getString(TYPE_NAMES[i]))) {
				return TYPE_ICONS[i];
			}
		}
		return 0;
	}

	public static int getTagIcon(String name) {
		return getJobTypeIcon(name);
	}

	public static int getIconResId(String name) {
		return getJobTypeIcon(name);
	}

	// ---- storage

	/**
	 * The app's folder on external storage, or its private files folder when there is none.
	 */
	public static String getStorageDir(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * Empties the image caches (memory and disk), the cached replies and the cache folder.
	 */
	public static void clearCache(Activity activity) {
		ImageLoader loader = ImageLoader.getInstance();
		if (loader.isInited()) {
			loader.clearMemoryCache();
			loader.clearDiskCache();
		}
		JSHttp.clearCaches(activity);
		deleteContents(activity.getCacheDir());
	}

	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteContents(f);
			}
			f.delete();
		}
	}
}
