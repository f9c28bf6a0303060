/*
 * Coupon pager with three tabs. Each fragment is built from its tab position, so position 0 pairs
 * with the first entry of title, position 1 with the second, and so on.
 */
package com.calmefen.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.calmefen.member_center.FragmentMyCoupon;

/**
 * @包名: com.calmefen.Adapter
 * @类描述: 优惠券的分页；标题也是向服务器查询的 status
 */
public class AdapterMyCouponIndicator extends AdapterIndicator {
	public static String[] title = {"可使用", "已使用", "已过期"};

	public AdapterMyCouponIndicator(FragmentManager fm) {
		super(fm, title);
	}

	@Override
	public Fragment getItem(int position) {
		return new FragmentMyCoupon(position);
	}
}
