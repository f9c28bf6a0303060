/*
 * First-run guide. A pager shows one inflated page per entry in TEXTS, with the start button
 * visible only on the last page. The button stores the seen flag and the current version code in
 * preferences, then opens MainActivity and closes the guide.
 */
package com.calmefen.tab1_login_register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmefen.MainActivity;
import com.calmefen.R;
import com.yy.utils.SPUtils;
import com.yy.utils.Utils;
import com.yy.utils.lib.BaseActivity;

/**
 * 首次进入的引导页
 */
public class GuideActivity extends BaseActivity {

	/**
	 * Page count and page text both come from TEXTS; adding an entry adds a page, and the start
	 * button moves to the new last page.
	 */
	private static final String[] TEXTS = { "资讯：园区动态随时看", "产品与服务：在线选购", "会员中心：订单、积分一手掌握" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity);
		((ViewPager) findViewById(R.id.guide_pager)).setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return TEXTS.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = getLayoutInflater().inflate(R.layout.guide_page, container, false);
				((TextView) page.findViewById(R.id.tv_guide)).setText(TEXTS[position]);
				// With three texts, only position 2 shows btn_start.
				if (position == TEXTS.length - 1)
					page.findViewById(R.id.btn_start).setVisibility(View.VISIBLE);
				// The adapter must attach the page itself here and detach it in destroyItem; the
				// pager does neither.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	/** 立即体验：记下已看过引导（WelcomeActivity 读取） */
	public void onClickStart(View v) {
		SPUtils.putBoolean(sContext, "is_first_in", true);
		// The version code is stored next to the flag as a string.
		SPUtils.putString(sContext, "version_code", Utils.getAppVersionCode(sContext));
		startActivity(new Intent(sContext, MainActivity.class));
		// finish removes the guide, so back from the main screen does not return to it.
		finish();
	}
}
