/*
 * Shows short or long toasts through one helper, which does nothing when the context is null.
 */
package com.yy.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showToast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showToastLong(Context context, String msg) {
		show(context, msg, Toast.LENGTH_LONG);
	}

	private static void show(Context context, String msg, int duration) {
		// 页面已销毁（如 Fragment 已脱离）时不提示
		if (context != null) {
			Toast.makeText(context, msg, duration).show();
		}
	}
}
