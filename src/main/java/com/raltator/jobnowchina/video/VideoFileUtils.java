package com.raltator.jobnowchina.video;

import java.io.File;

public class VideoFileUtils {

	/**
	 * Deletes the file, or the folder with everything in it. A null or missing file is ignored.
	 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}
}
