/*
 * Commission pager with two tabs. Each fragment receives its position, so index 0 is the
 * commission list and index 1 the promotion list.
 */
package com.calmefen.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.calmefen.member_center.FragmentMyTicheng;

/**
 * @包名: com.calmefen.Adapter
 * @类描述: 我的提成的分页；标题也是向服务器查询的 status
 */
public class AdapterMyTichengIndicator extends AdapterIndicator {
	public static String[] title = {"提成记录", "推广记录"};

	public AdapterMyTichengIndicator(FragmentManager fm) {
		super(fm, title);
	}

	@Override
	public Fragment getItem(int position) {
		return new FragmentMyTicheng(position);
	}
}
