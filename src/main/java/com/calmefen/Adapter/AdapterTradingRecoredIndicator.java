/*
 * Trading pager with three tabs: all, income and expense. Each fragment is built from its
 * position, so title order defines which fragment index maps to which tab.
 */
package com.calmefen.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.calmefen.member_center.FragmentTradingRecored;

/**
 * @包名: com.calmefen.Adapter
 * @类描述: 交易记录的分页；标题也是向服务器查询的 status
 */
public class AdapterTradingRecoredIndicator extends AdapterIndicator {
	public static String[] title = {"全部", "收入", "支出"};

	public AdapterTradingRecoredIndicator(FragmentManager fm) {
		super(fm, title);
	}

	@Override
	public Fragment getItem(int position) {
		return new FragmentTradingRecored(position);
	}
}
