/*
 * GET form of CommonHttp. Only the constructor taking a Context shows the loading dialog, and the
 * others send no parameters or no dialog as their arguments show.
 */
package com.yy.utils.Common;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * GET 请求；带 Context 的构造方法在请求期间显示等待框
 */
public abstract class CommonHttpGet extends CommonHttp {

	public CommonHttpGet(String url) {
		super(null, url, null, false);
	}

	public CommonHttpGet(String url, RequestParams params) {
		super(null, url, params, false);
	}

	public CommonHttpGet(Context context, String url, RequestParams params) {
		super(context, url, params, false);
	}
}
