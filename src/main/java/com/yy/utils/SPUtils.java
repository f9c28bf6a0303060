/*
 * Reads and writes strings and booleans in one private SharedPreferences file named "calmefen".
 * Writes use commit, which saves to disk before returning.
 */
package com.yy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存，全部保存在同一个文件中
 */
public class SPUtils {

	private static final String FILE_NAME = "calmefen";

	private static SharedPreferences sp(Context context) {
		// MODE_PRIVATE makes the file readable only by this app.
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		// A missing key reads as "".
		return getString(context, key, "");
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit blocks until the write is done, so a read right after sees the new value.
		sp(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}
}
