/*
 * Static helpers: a connectivity check, regex checks for phone numbers and digits, lenient number
 * parsing, the version code, lowercase MD5 hex, URL encoding and dp-to-pixel conversion. The
 * parsing and encoding helpers catch every exception and return 0 or an empty string.
 */
package com.yy.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.URLEncoder;
import java.security.MessageDigest;

public class Utils {

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 是否为 11 位大陆手机号
	 */
	public static boolean isMobileNO(String s) {
		// The pattern needs a leading 1, a second digit from 3 to 9 and nine more digits, so a
		// 10-digit string or one starting with 2 fails.
		return s != null && s.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 是否为纯数字
	 */
	public static boolean isNumeric(String s) {
		return s != null && s.matches("\\d+");
	}

	public static double stringToDouble(String s) {
		try {
			// Null or unparsable input gives 0, so a result of 0 cannot be told apart from a
			// failure.
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getAppVersionCode(Context context) {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 32 位小写 MD5
	 */
	public static String MD5Small(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				// b & 0xff maps the signed byte to 0–255, so -1 prints as ff and every byte gives
				// exactly two hex digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getUTF8(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5, plus
		// 0.5 is 5.0, giving 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
