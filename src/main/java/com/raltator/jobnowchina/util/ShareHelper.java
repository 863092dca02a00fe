package com.raltator.jobnowchina.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a link through the system share sheet.
 */
public class ShareHelper {

	/**
	 * The third argument is not used; the callers pass null.
	 */
	public static void share(Activity activity, String url, Object extra) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, url);
		activity.startActivity(Intent.createChooser(intent, null));
	}
}
