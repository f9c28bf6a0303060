/*
 * Measures the list at full height so an enclosing ScrollView does the scrolling: AT_MOST with
 * Integer.MAX_VALUE >> 2 fits a MeasureSpec's size bits and lets every row be measured.
 */
package com.yy.utils.XListView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在 ScrollView 中的 XListView：展开显示全部行，由外层 ScrollView 调用 startLoadMore
 */
public class XListViewForScrollView extends XListView {

	public XListViewForScrollView(Context context) {
		super(context);
	}

	public XListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
