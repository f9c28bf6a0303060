/*
 * Caches one list row's views by id, for CommonAdapter. get inflates a new row and stores the
 * holder in its tag, or takes the holder back from a recycled row's tag, and records the row's
 * current position. getView looks each id up once and keeps the result. The setters return this so
 * calls can be chained.
 */
package com.yy.utils.CommonAdapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 一行的视图缓存，set 方法可链式调用
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private final Context mContext;
	private int mPosition;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mContext = context;
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// Storing the holder in the tag is what lets get find it again when ListView passes this
		// row back as convertView.
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		// A non-null convertView must have been made here. Otherwise its tag is not a ViewHolder
		// and the cast fails.
		ViewHolder holder = convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
		// Set on every call, because a recycled row may now show a different item.
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		// findViewById runs only on the first request for an id. Later calls read the SparseArray,
		// which stays valid because the row's views are never replaced.
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// The cast is unchecked. A caller asking for the wrong view type fails with
		// ClassCastException at its own assignment.
		return (T) view;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView tv = getView(viewId);
		tv.setText(text);
		return this;
	}

	public ViewHolder setVisible(int viewId, boolean visible) {
		// Hiding uses GONE, so the view takes no space in the row.
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public ViewHolder setImageByUrl(int viewId, String url) {
		ImageView iv = getView(viewId);
		ImageLoader.getInstance().displayImage(url, iv);
		return this;
	}

	public ViewHolder setBackgroundRes(int viewId, int resId) {
		getView(viewId).setBackgroundResource(resId);
		return this;
	}

	public ViewHolder setTextColorRes(int viewId, int colorResId) {
		TextView tv = getView(viewId);
		// colorResId is a colour resource id, resolved through this holder's Context.
		tv.setTextColor(mContext.getResources().getColor(colorResId));
		return this;
	}

	public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}

	/**
	 * The view with this id must implement Checkable, such as a CheckBox, or the cast throws.
	 */
	public ViewHolder setChecked(int viewId, boolean checked) {
		((Checkable) getView(viewId)).setChecked(checked);
		return this;
	}
}
