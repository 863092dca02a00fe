package com.raltator.jobnowchina.video;

import java.io.File;

/**
 * What the device offers for storing recordings.
 */
public class VideoSupport {

	/**
	 * True on devices whose SD card is mounted at /sdcard-ext rather than /sdcard.
	 */
	public static boolean needsSdcardExtPath() {
		return new File("/sdcard-ext").isDirectory();
	}
}
