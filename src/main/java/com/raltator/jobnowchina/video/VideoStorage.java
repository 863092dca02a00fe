package com.raltator.jobnowchina.video;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * The folder recorded videos are written to. App sets it, then init creates it; when it cannot be
 * created the app's own video folder is used.
 */
public class VideoStorage {

	private static String storageDir;

	public static void setStorageDir(String dir) {
		storageDir = dir;
	}

	public static String getStorageDir() {
		return storageDir;
	}

	public static void init(Context context) {
		if (!TextUtils.isEmpty(storageDir)) {
			File dir = new File(storageDir);
			if (dir.isDirectory() || dir.mkdirs()) {
				return;
			}
		}
		File own = context.getExternalFilesDir("video");
		if (own == null) {
			own = new File(context.getFilesDir(), "video");
		}
		own.mkdirs();
		storageDir = own.getAbsolutePath() + "/";
	}
}
