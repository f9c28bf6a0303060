/*
 * Reuses the web page screen and, when the is_hide extra is explicitly false, shows tv_msg with
 * the msgs extra. A missing is_hide defaults to true. super.onCreate must run first, because it
 * sets the layout that contains tv_msg.
 */
package com.calmefen;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 创业计划页面：is_hide 为 false 时在网页上方显示提示 msgs
 */
public class MyYCPlanActivity extends OpenUrlActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!getIntent().getBooleanExtra("is_hide", true)) {
			TextView tvMsg = (TextView) findViewById(R.id.tv_msg);
			tvMsg.setText(getIntent().getStringExtra("msgs"));
			tvMsg.setVisibility(View.VISIBLE);
		}
	}
}
