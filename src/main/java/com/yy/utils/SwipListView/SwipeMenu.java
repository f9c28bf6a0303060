/*
 * Ordered list of menu items for one row. SwipeMenuListView passes the list to SwipeMenuCreator to
 * fill, and an item's index in it is the index given to OnMenuItemClickListener.
 */
package com.yy.utils.SwipListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行左滑后显示的菜单，由 SwipeMenuCreator 填充
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
