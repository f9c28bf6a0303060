/*
 * Shows withdrawable commission and total commission above a tab pager of commission lists.
 * onCreate binds the tab indicator to the pager at tab 0. getData then posts the first tab title,
 * encoded by Utils.getUTF8, as the status with page 1 of 5 rows. The two totals are filled from
 * that response. onClickToYue moves the commission into the balance. On success it zeroes the
 * withdrawable figure, stores the returned account under Constant.User_Account, and refreshes the
 * total.
 */
package com.calmefen.member_center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calmefen.Adapter.AdapterMyTichengIndicator;
import com.calmefen.Constant;
import com.calmefen.R;
import com.loopj.android.http.RequestParams;
import com.viewpagerindicator.TabPageIndicator;
import com.yy.utils.Common.CommonHttpPost;
import com.yy.utils.JsonUtils;
import com.yy.utils.SPUtils;
import com.yy.utils.Utils;
import com.yy.utils.lib.BaseFragmentActivity;

import org.json.JSONObject;

// 我的提成界面
public class MyTichengActivity extends BaseFragmentActivity {
	private TextView tvMoney, tvTotalMoney;// 可提现 累计提成
	private TabPageIndicator mIndicator;
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ticheng_activity);

		initView();
		getData();
	}

	private void initView() {
		setTitle(R.string.my_ticheng);
		setTitleColor(R.color.main_text);
		setBackgroundColor(R.color.white);
		setBackArrow(R.drawable.arrow_left_black);
		setBackListenser(R.id.back);
		tvMoney = (TextView) findViewById(R.id.tv_money);
		tvTotalMoney = (TextView) findViewById(R.id.tv_lj);

		mIndicator = (TabPageIndicator) findViewById(R.id.id_indicator);
		mViewPager = (ViewPager) findViewById(R.id.id_pager);

		// The indicator takes its tabs from the pager's adapter, so the adapter is set on the
		// pager before the indicator is bound.
		mAdapter = new AdapterMyTichengIndicator(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		
		mIndicator.setViewPager(mViewPager, 0);
	}

	private void getData() {
		// The status value is the first tab title after Utils.getUTF8; an empty result is treated
		// as an encoding failure and no request is sent.
		String status = Utils.getUTF8(AdapterMyTichengIndicator.title[0]);
		if (TextUtils.isEmpty(status)) {
			showToast("获取UTF-8格式发生错误");
			return;
		}

		RequestParams params = new RequestParams();
		params.put("status", status);
		params.put("uid", getUid());
		// Only page 1 of 5 rows is asked for, and this screen reads just the two totals from the
		// reply.
		params.put("pageSize", "1");
		params.put("pageRow", "5");
		new CommonHttpPost(this, Constant.MyTC_ProfitAndDeal, params) {

			@Override
			public void success(JSONObject response) {
				// Besides isSuccess, a code of "2" also fills both figures; any other code only
				// shows the server's msg.
				if (isSuccess(response) || JsonUtils.getString(response, "code").equals("2")) {
					tvMoney.setText(JsonUtils.getString(response, "deductBalance"));
					tvTotalMoney.setText("累计提成 " + JsonUtils.getString(response, "deductSum") + " 元");
				} else {
					showToast(JsonUtils.getString(response, "msg"));
				}
			}
		};
	}

	/**
	 * 提成转入余额
	 * 
	 * @param v
	 */
	public void onClickToYue(View v) {
		RequestParams params = new RequestParams();
		params.put("uid", getUid());
		new CommonHttpPost(this, Constant.MyTC_ToYue, params) {

			@Override
			public void success(JSONObject response) {
				// The server message is shown for both outcomes, before the success check.
				showToast(JsonUtils.getString(response, "msg"));
				if (isSuccess(response)) {
					// Set locally to 0.00 instead of re-reading it from the server.
					tvMoney.setText("0.00");
					// The account string returned by the server is saved under
					// Constant.User_Account.
					SPUtils.putString(sContext, Constant.User_Account, JsonUtils.getString(response, "account"));
					tvTotalMoney.setText("累计提成 " + JsonUtils.getString(response, "deductSum") + " 元");
				}
			}
		};
	}

	public static void start(Context c) {
		Intent intent = new Intent(c, MyTichengActivity.class);
		c.startActivity(intent);
	}

}
