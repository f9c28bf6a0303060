/*
 * One swipe menu entry, drawn as a centred TextView. SwipeMenuListView reads the package-private
 * view and width fields when it builds a row.
 */
package com.yy.utils.SwipListView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 菜单中的一项，显示为一个 TextView
 */
public class SwipeMenuItem {

	final TextView view;
	/**
	 * Pixel width of the entry in the menu. It stays 0 until setWidth is called, which gives the
	 * entry no width.
	 */
	int width;

	public SwipeMenuItem(Context context) {
		view = new TextView(context);
		view.setGravity(Gravity.CENTER);
	}

	public void setBackground(Drawable drawable) {
		view.setBackgroundDrawable(drawable);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		view.setText(title);
	}

	public void setTitleSize(int sp) {
		view.setTextSize(sp);
	}

	public void setTitleColor(int color) {
		view.setTextColor(color);
	}
}
