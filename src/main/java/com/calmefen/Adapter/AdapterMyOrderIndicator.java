/*
 * Order pager with five status tabs. Each fragment is built from its tab index, so the fragment
 * for position i shows the orders for title[i]; reordering the array reorders the tabs.
 */
package com.calmefen.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.calmefen.member_center.FragmentMyOrder;

/**
 * @包名: com.calmefen.Adapter
 * @类描述: 我的订单的分页；标题也是向服务器查询的 status
 */
public class AdapterMyOrderIndicator extends AdapterIndicator {
	public static String[] title = {"全部", "待付款", "已付款", "待评价", "退款中"};

	public AdapterMyOrderIndicator(FragmentManager fm) {
		super(fm, title);
	}

	@Override
	public Fragment getItem(int position) {
		return new FragmentMyOrder(position);
	}
}
