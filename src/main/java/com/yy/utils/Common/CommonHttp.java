/*
 * Shared base of CommonHttpGet and CommonHttpPost. The constructor sends the request at once
 * through the single HttpUtils client. When a Context is given, a loading dialog is shown first
 * and hidden when a JSON object reply arrives, and that reply goes to success. A non-JSON success
 * body and every failure go to fail, which logs the error, hides the shared dialog and shows a
 * network error toast.
 */
package com.yy.utils.Common;

import android.app.Activity;
import android.content.Context;

import com.calmefen.CalmefenApplication;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.utils.Dialog.DialogUtils;
import com.yy.utils.HttpUtils;
import com.yy.utils.LogUtils;
import com.yy.utils.ToastUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * CommonHttpGet / CommonHttpPost 的共同部分：发送请求，把 JSON 结果交给 success
 */
abstract class CommonHttp {

	CommonHttp(final Context context, String url, RequestParams params, boolean post) {
		if (context != null) {
			// Only requests given a Context show the loading dialog. The nullable Context is also
			// what fail uses for its toast.
			DialogUtils.showDialogForLoading(context, "", false);
		}
		JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (context != null) {
					DialogUtils.hideDialogForLoading();
				}
				// Called for any JSON object reply, including server-side errors. Callers decide
				// through their own isSuccess check.
				success(response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// A successful HTTP reply whose body is not a JSON object is treated as a failure.
				fail(context, responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				fail(context, statusCode + " " + throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				fail(context, statusCode + " " + throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				fail(context, statusCode + " " + throwable);
			}
		};
		if (post) {
			HttpUtils.getInstance().post(url, params, handler);
		} else {
			HttpUtils.getInstance().get(url, params, handler);
		}
	}

	private static void fail(Context context, String error) {
		LogUtils.e("请求失败: " + error);
		// The dialog is hidden even with a null context, because DialogUtils holds one dialog
		// shared by every request.
		DialogUtils.hideDialogForLoading();
		// 没有传入 Context 时用最近打开的页面来提示
		List<Activity> list = CalmefenApplication.mList;
		if (context == null && !list.isEmpty()) {
			// With no context, the toast is shown on the last Activity in
			// CalmefenApplication.mList.
			context = list.get(list.size() - 1);
		}
		ToastUtil.showToast(context, "网络连接失败");
	}

	public abstract void success(JSONObject response);
}
