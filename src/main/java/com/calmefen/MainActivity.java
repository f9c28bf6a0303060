/*
 * Hosts three tab fragments in one container and switches them with show and hide, driven by a
 * RadioGroup. It publishes itself through a static field so other screens can return to the first
 * tab via backToFirst.
 */
package com.calmefen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.yy.utils.lib.BaseFragmentActivity;

/**
 * 主界面：首页、资讯、产品与服务三个 tab
 */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

	// 供 tab2、tab3 的返回键回到首页
	public static MainActivity tabManager;
	/**
	 * Tab index i must match the i-th child of rg_tabs, because onCheckedChanged pairs them by
	 * position.
	 */
	private Fragment[] tabs = { new Tab1_HomePage(), new Tab2_Infomation(), new Tab3_ProductService() };
	private RadioGroup rgTabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(null);// tab 由本页自己添加，不恢复旧的 fragment
		setContentView(R.layout.main_activity);
		tabManager = this;
		rgTabs = (RadioGroup) findViewById(R.id.rg_tabs);
		rgTabs.setOnCheckedChangeListener(this);
		// Runs onCheckedChanged, which adds and shows the home tab the first time.
		rgTabs.check(R.id.rb_tab1);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			RadioButton rb = (RadioButton) rgTabs.getChildAt(i);
			boolean checked = rb.getId() == checkedId;
			// Recolors every button on each change, so exactly the checked one is highlighted.
			rb.setTextColor(getResources().getColor(checked ? R.color.orange_1 : R.color.main_text));
			if (checked) {
				// Each tab is added on its first selection and then only shown or hidden, so it
				// keeps its state across switches.
				if (!tabs[i].isAdded())
					ft.add(R.id.fl_content, tabs[i]);
				ft.show(tabs[i]);
			} else if (tabs[i].isAdded()) {
				ft.hide(tabs[i]);
			}
		}
		ft.commit();
		// RadioGroup.check 会回调两次，立即执行以免重复添加
		getSupportFragmentManager().executePendingTransactions();
	}

	public void backToFirst() {
		rgTabs.check(R.id.rb_tab1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static only if it still points here, so a newer instance's reference survives
		// an older one's destroy.
		if (tabManager == this)
			tabManager = null;
	}
}
