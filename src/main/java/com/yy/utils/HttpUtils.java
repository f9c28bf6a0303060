package com.yy.utils;

import com.loopj.android.http.AsyncHttpClient;

/**
 * 全局唯一的网络请求客户端
 */
public class HttpUtils {

	private static AsyncHttpClient client;

	public static synchronized AsyncHttpClient getInstance() {
		if (client == null) {
			client = new AsyncHttpClient();
			client.setTimeout(15000);
		}
		return client;
	}
}
