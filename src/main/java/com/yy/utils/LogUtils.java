/*
 * Logs debug, info and error messages under the fixed tag "calmefen".
 */
package com.yy.utils;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "calmefen";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
