/*
 * Pager adapter for an endlessly looping image carousel. getCount reports ROUNDS copies of the URL
 * list, and each page shows the URL at its position modulo the list size. With 3 URLs there are
 * 6000 pages, and page 4 shows URL 1. Tapping a page sends a message with what 0 and arg1 set to
 * that image's index to the given handler.
 */
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 首页轮播图：无限循环，第 i 页显示 urls[i % size]；点击时把图片序号作为 msg.arg1 发给 handler
 */
public class JazzyPagerAdapter extends PagerAdapter {

	// 与 Tab1_HomePage 中页码归零的位置一致
	public static final int ROUNDS = 2000;

	private final Context mContext;
	private final Handler mHandler;
	private final ArrayList<String> mUrls;

	public JazzyPagerAdapter(Context context, JazzyViewPager pager, Handler handler, ArrayList<String> urls) {
		this.mContext = context;
		this.mHandler = handler;
		this.mUrls = urls;
	}

	@Override
	public int getCount() {
		// An empty list gives a count of 0, so instantiateItem, which divides by the size, is not
		// reached.
		return mUrls.size() * ROUNDS;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Computed once and captured by the click listener, so a tap reports the image shown and
		// not the pager position.
		final int index = position % mUrls.size();
		ImageView iv = new ImageView(mContext);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(mUrls.get(index), iv);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.obtainMessage(0, index, 0).sendToTarget();
			}
		});
		// The ImageView is both added to the container and returned as the page key. This is why
		// isViewFromObject can compare the two by identity and destroyItem can cast the key back
		// to a View.
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
