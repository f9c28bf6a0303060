/*
 * Gives a ListView a tappable refresh row as its header and a load-more row as its footer, both
 * hidden until enabled. Tapping the header calls onRefresh. Tapping the footer, or the list coming
 * to rest with its last row showing, goes through startLoadMore. That call fires onLoadMore only
 * when loading is enabled, no load is running and a listener is set. mPullLoading stays set until
 * the owner calls stopLoadMore, which also restores the footer text, so every load must end with
 * that call.
 */
package com.yy.utils.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带头部（点击刷新）和底部（加载更多）的 ListView。
 * 头部占第 0 行，数据第 i 行在列表位置 i+1。点击底部或滑到最后一行时加载更多。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final String FOOTER_NORMAL = "查看更多";
	private static final String FOOTER_LOADING = "加载中…";

	private IXListViewListener mListener;
	private TextView mHeaderView, mFooterView;
	/**
	 * mEnablePullLoad gates startLoadMore; mPullLoading blocks repeated onLoadMore calls until
	 * stopLoadMore clears it.
	 */
	private boolean mEnablePullLoad, mPullLoading;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeaderView = addRow(context, "点击刷新", true);
		mFooterView = addRow(context, FOOTER_NORMAL, false);
		mHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRefresh();
				}
			}
		});
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The list listens to its own scrolling, so a later setOnScrollListener call from a caller
		// replaces this and stops loads started by scrolling.
		setOnScrollListener(this);
	}

	// 行内的 TextView 隐藏（GONE）时外层高度为 0
	private TextView addRow(Context context, String text, boolean header) {
		LinearLayout row = new LinearLayout(context);
		TextView tv = new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		tv.setVisibility(View.GONE);
		row.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		if (header) {
			addHeaderView(row, null, false);
		} else {
			addFooterView(row, null, false);
		}
		return tv;
	}

	public void setPullRefreshEnable(boolean enable) {
		mHeaderView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading && mListener != null) {
			mPullLoading = true;
			mFooterView.setText(FOOTER_LOADING);
			mListener.onLoadMore();
		}
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterView.setText(FOOTER_NORMAL);
	}

	public void setFooterText(String text) {
		mFooterView.setText(text);
	}

	/**
	 * getCount includes the header and footer rows, so with 10 data rows the count is 12 and the
	 * trigger is last visible position 11, the footer row.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 用户滑动停下时若已到最后一行（底部），加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
