/*
 * Passes each vertical scroll offset to an optional listener, and calls a second listener whenever
 * the scrolled content's bottom is in view.
 */
package com.yy.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 报告纵向滚动位置、滚到底部时回调的 ScrollView
 */
public class ScrollViewForListenerY extends ScrollView {

	public interface onScrollListener {
		void onScroll(int scrollY);
	}

	public interface ScrollBottomListener {
		void scrollBottom();
	}

	private onScrollListener mScrollListener;
	private ScrollBottomListener mBottomListener;

	public ScrollViewForListenerY(Context context) {
		super(context);
	}

	public ScrollViewForListenerY(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(onScrollListener listener) {
		mScrollListener = listener;
	}

	public void setScrollBottomListener(ScrollBottomListener listener) {
		mBottomListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollListener != null) {
			mScrollListener.onScroll(t);
		}
		// The bottom counts as reached when the first child's height is at most the offset plus
		// the view height: a 2000px child in an 800px view fires from t = 1200, and it fires again
		// on every further scroll change there.
		if (mBottomListener != null && getChildCount() > 0 && getChildAt(0).getMeasuredHeight() <= t + getHeight()) {
			mBottomListener.scrollBottom();
		}
	}
}
