/*
 * Order screen: a ViewPager with five status tabs from AdapterMyOrderIndicator, and a
 * TabPageIndicator that opens on tab 0, the full order list.
 */
package com.calmefen.member_center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.calmefen.Adapter.AdapterMyOrderIndicator;
import com.calmefen.R;
import com.viewpagerindicator.TabPageIndicator;
import com.yy.utils.lib.BaseFragmentActivity;

// 我的订单界面
public class MyOrder extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indicator_pager_activity);
		setTitle(R.string.sub_my_order);
		setBackListenser(R.id.back);
		ViewPager mViewPager = (ViewPager) findViewById(R.id.id_pager);
		// setAdapter comes first because TabPageIndicator.setViewPager reads tab titles from the
		// adapter already attached.
		mViewPager.setAdapter(new AdapterMyOrderIndicator(getSupportFragmentManager()));
		((TabPageIndicator) findViewById(R.id.id_indicator)).setViewPager(mViewPager, 0);
	}

	public static void start(Context c) {
		c.startActivity(new Intent(c, MyOrder.class));
	}
}
