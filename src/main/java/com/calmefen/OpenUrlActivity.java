/*
 * Loads the "url" extra into a WebView under the "title" extra.
 */
package com.calmefen;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yy.utils.lib.BaseActivity;

/**
 * 网页页面：extras "url"、"title"
 */
public class OpenUrlActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_url_activity);
		setTitle(getIntent().getStringExtra("title"));
		setBackListenser(R.id.back);
		webView = (WebView) findViewById(R.id.web_view);
		webView.setWebViewClient(new WebViewClient());// 页内链接留在本页打开
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		// Back first steps through the page history; the screen closes only when there is nothing
		// left to go back to.
		if (webView.canGoBack())
			webView.goBack();
		else
			super.onBackPressed();
	}
}
