/*
 * Installs one process-wide handler for uncaught exceptions that saves each crash's thread name
 * and stack trace to a timestamped log file, then passes the exception on. init must run with a
 * context before a crash; otherwise building the folder fails, which is caught and only reported
 * to logcat.
 */
package com.raltator.jobnowchina.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each uncaught exception to a file under the storage dir's "crash" folder, then hands it
 * to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler instance = new CrashHandler();

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Not storing itself keeps a second init call from making the handler forward to itself
		// and loop.
		if (current != this) {
			defaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File dir = new File(DisplayUtils.getStorageDir(context), "crash");
			dir.mkdirs();
			// Names have one-second precision, so a second crash in the same second overwrites the
			// first file.
			String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".log";
			PrintWriter out = new PrintWriter(new FileWriter(new File(dir, name)));
			out.println("thread: " + thread.getName());
			ex.printStackTrace(out);
			out.close();
		} catch (Exception e) {
			Log.e("CrashHandler", "cannot write crash log", e);
		}
		// With no earlier handler, nothing runs after the log is written.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
