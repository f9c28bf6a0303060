/*
 * Opens MyInfoActivity, which takes all its behaviour from OpenUrlActivity, with the given title
 * and url put in the Intent under the keys "title" and "url".
 */
package com.calmefen.tab2_infomation;

import android.content.Context;
import android.content.Intent;

import com.calmefen.OpenUrlActivity;

/**
 * 资讯详情页面
 */
public class MyInfoActivity extends OpenUrlActivity {

	public static void start(Context context, String title, String url) {
		Intent intent = new Intent(context, MyInfoActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
}
