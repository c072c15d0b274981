package com.sh.log;

import android.util.Log;

/**
 * Log output of the shell under one tag.
 */
public class LogUtil {
	private static final String TAG = "sh";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	/**
	 * Tips are logged at warning level.
	 */
	public static void tips(String msg) {
		Log.w(TAG, msg);
	}
}
