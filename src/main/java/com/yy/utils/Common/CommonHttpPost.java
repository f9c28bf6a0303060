/*
 * POST form of CommonHttp. Only the constructor taking a Context shows the loading dialog. Each
 * constructor sends the request at once, and the reply comes back through success.
 */
package com.yy.utils.Common;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * POST 请求；带 Context 的构造方法在请求期间显示等待框
 */
public abstract class CommonHttpPost extends CommonHttp {

	public CommonHttpPost(String url) {
		super(null, url, null, true);
	}

	public CommonHttpPost(String url, RequestParams params) {
		super(null, url, params, true);
	}

	public CommonHttpPost(Context context, String url, RequestParams params) {
		super(context, url, params, true);
	}
}
