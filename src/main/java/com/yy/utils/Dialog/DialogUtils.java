/*
 * Holds one static progress dialog shared by the whole app. Showing a new one first dismisses any
 * current one, so at most one is open.
 */
package com.yy.utils.Dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局共用的一个等待框
 */
public class DialogUtils {

	private static ProgressDialog mLoadingDialog;

	public static void showDialogForLoading(Context context, String msg, boolean cancelable) {
		// Any dialog already showing is dismissed before the new one is made.
		hideDialogForLoading();
		// No dialog is made for a null Context or an Activity that is finishing, since showing
		// there would fail.
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		mLoadingDialog = new ProgressDialog(context);
		mLoadingDialog.setMessage(msg);
		mLoadingDialog.setIndeterminate(true);
		mLoadingDialog.setCancelable(cancelable);
		mLoadingDialog.show();
	}

	public static void hideDialogForLoading() {
		if (mLoadingDialog != null) {
			try {
				mLoadingDialog.dismiss();
			} catch (Exception e) {
				// 所属页面已销毁
			}
			// Cleared even if dismiss threw, so the next hide does nothing.
			mLoadingDialog = null;
		}
	}
}
