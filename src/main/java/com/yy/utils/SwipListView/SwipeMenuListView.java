/*
 * ListView whose rows open an action menu when swiped left. setAdapter wraps the caller's adapter
 * in MenuAdapter, which puts each row's view inside a MenuRow holding the content plus a menu
 * filled by SwipeMenuCreator. dispatchTouchEvent compares the DOWN and UP points. A mostly
 * horizontal swipe past the touch slop opens the menu of the row touched at DOWN, if it was
 * leftward, or closes all menus otherwise. At most one row's menu is open at a time, tracked by
 * mOpenPosition, and a data change closes it.
 */
package com.yy.utils.SwipListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 左滑一行显示该行的菜单（由 SwipeMenuCreator 创建），右滑收起；点击菜单项回调 OnMenuItemClickListener
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	/**
	 * Minimum horizontal travel in pixels before an UP counts as a swipe.
	 */
	private final int mTouchSlop;
	private float mDownX, mDownY;
	/**
	 * Row under the finger at ACTION_DOWN, or INVALID_POSITION if the touch was not on a row.
	 */
	private int mTouchPosition = INVALID_POSITION;
	/**
	 * Position whose menu is showing. INVALID_POSITION means none, since row positions are never
	 * negative.
	 */
	private int mOpenPosition = INVALID_POSITION;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Each new adapter is wrapped, so every row ListView receives is a MenuRow.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			break;
		case MotionEvent.ACTION_UP:
			// Positive when the finger moved left. For DOWN at x=300 and UP at x=100, dx is 200.
			float dx = mDownX - ev.getX();
			// The horizontal distance must exceed the slop and also the vertical distance, so
			// vertical scrolling never opens a menu.
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				// 横向滑动：左滑打开该行菜单，右滑收起；这次抬起不再当作点击
				showMenu(dx > 0 ? mTouchPosition : INVALID_POSITION);
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void showMenu(int position) {
		// Only visible rows are updated here. Rows bound later read mOpenPosition in
		// MenuAdapter.getView.
		mOpenPosition = position;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof MenuRow) {
				((MenuRow) getChildAt(i)).update();
			}
		}
	}

	/**
	 * 一行：左边是原来的内容，右边是菜单（未打开时隐藏）
	 */
	private class MenuRow extends LinearLayout {
		final SwipeMenu menu = new SwipeMenu();
		final LinearLayout menuLayout;
		View content;
		int position;

		MenuRow(Context context) {
			super(context);
			menuLayout = new LinearLayout(context);
			// The menu is added first. setContent then inserts the content at index 0, which keeps
			// the content on the left and the menu on the right.
			addView(menuLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			if (mMenuCreator != null) {
				// Each row gets its own SwipeMenu and item views, because a View can have only one
				// parent.
				mMenuCreator.create(menu);
			}
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				final int index = i;
				SwipeMenuItem item = items.get(i);
				item.view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is read when clicked, so a recycled row reports the item it
						// shows now. The menu is closed before the listener runs.
						int p = position;
						showMenu(INVALID_POSITION);
						if (mOnMenuItemClickListener != null) {
							mOnMenuItemClickListener.onMenuItemClick(p, menu, index);
						}
					}
				});
				// Items are laid out in the order the creator added them, each as tall as the row.
				menuLayout.addView(item.view, new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
			}
		}

		void setContent(View view) {
			// The inner adapter may return the same view it was given, which is then kept in
			// place. A different view replaces the old one.
			if (view != content) {
				if (content != null) {
					removeView(content);
				}
				content = view;
				// Width 0 with weight 1 lets the content take all space the menu leaves free.
				addView(view, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
		}

		void update() {
			// Only the row whose position equals mOpenPosition shows its menu.
			menuLayout.setVisibility(position == mOpenPosition ? VISIBLE : GONE);
		}
	}

	private class MenuAdapter extends BaseAdapter {
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					// The open position is cleared so a menu does not stay open on a different
					// item after the data changes.
					mOpenPosition = INVALID_POSITION;
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused only when ListView passes back a MenuRow. Otherwise a new row is
			// built, which calls the creator again.
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
			row.position = position;
			// The row's previous content is passed as convertView, so the inner adapter recycles
			// its own view as usual.
			row.setContent(mAdapter.getView(position, row.content, parent));
			row.update();
			return row;
		}
	}
}
