package com.raltator.jobnowchina.video;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Whether a local image, given as a path or a file:// URI, is missing: empty, or its file is gone.
 */
public class LocalFileUtils {

	public static boolean isEmptyPath(String path) {
		if (TextUtils.isEmpty(path)) {
			return true;
		}
		String p = path.startsWith("file:") ? Uri.parse(path).getPath() : path;
		return TextUtils.isEmpty(p) || !new File(p).exists();
	}

	public static boolean isEmptyUri(String uri) {
		return isEmptyPath(uri);
	}
}
