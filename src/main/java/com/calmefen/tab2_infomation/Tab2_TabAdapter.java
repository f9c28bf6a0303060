/*
 * Supplies one Tab2_FragmentNew per category title and publishes the title list in a static field
 * that those fragments read by their index.
 */
package com.calmefen.tab2_infomation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Tab2界面的适配器
 */
public class Tab2_TabAdapter extends FragmentPagerAdapter{
	/**
	 * Each constructor call replaces this list, so it must be set before any fragment reads it,
	 * and all fragments share the latest list.
	 */
	public static List<String> title;

	/**
	 * 构造器
	 * @param fm
	 * @param t  分类标题
	 */
	public Tab2_TabAdapter(FragmentManager fm, List<String> t) {
		super(fm);
		title = t;
	}

	/** 列表项碎片设置 */
	@Override
	public Fragment getItem(int position) {
		// The position becomes the fragment's index into title.
		return new Tab2_FragmentNew(position);
	}

	/** 标题，实现多页面切换标题 */
	@Override
	public CharSequence getPageTitle(int position) {
		// With 3 titles, position 4 gives 4 % 3 = 1, so title 1.
		return title.get(position % title.size());
	}

	/** 碎片个数设置 */
	@Override
	public int getCount() {
		return title.size();
	}

}
