/*
 * Base for tabbed pagers whose tabs come from a fixed string array. The array length sets the page
 * count, and each tab title is looked up by page position. Subclasses supply the fragment for each
 * position.
 */
package com.calmefen.Adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * @包名: com.calmefen.Adapter
 * @类描述: 带标题的分页，标题也是向服务器查询的 status
 */
public abstract class AdapterIndicator extends FragmentPagerAdapter {
	private String[] titles;

	public AdapterIndicator(FragmentManager fm, String[] titles) {
		super(fm);
		this.titles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		return titles.length;
	}
}
