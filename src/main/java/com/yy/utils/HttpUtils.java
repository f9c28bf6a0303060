/*
 * Provides the single AsyncHttpClient used for all requests, created on first use with a 15-second
 * timeout.
 */
package com.yy.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 全局唯一的网络请求客户端
 */
public class HttpUtils {

	private static AsyncHttpClient client;

	public static synchronized AsyncHttpClient getInstance() {
		// Lazy creation under a synchronized method, so concurrent first calls still get one
		// client.
		if (client == null) {
			client = new AsyncHttpClient() {
				// 每个请求一个自己的上下文（读不到的再从共用的里读），同时发出的请求不会拿到彼此已释放的连接
				@Override
				protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
					return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
				}
			};
			// AsyncHttpClient takes this value in milliseconds.
			client.setTimeout(15000);
		}
		return client;
	}
}
