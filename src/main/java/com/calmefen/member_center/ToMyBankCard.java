/*
 * Withdraws money from the balance to a bank card and lists past withdrawal records below the
 * form. The balance is read once from getAccount() into account and shown in the amount hint.
 * getData posts the UTF-8 status "提现" with the page counter and 5 rows to the same endpoint the
 * commission screen uses. It appends the "deducts" records, and load-more repeats the request for
 * the next page. onClickDone reads the three fields and lets isDone validate them. It then posts
 * the withdrawal. A code of "1" subtracts the amount from account and stores the result.
 */
package com.calmefen.member_center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calmefen.Adapter.AdapterTradingRecored;
import com.calmefen.Bean.BeanTrading;
import com.calmefen.Constant;
import com.calmefen.R;
import com.loopj.android.http.RequestParams;
import com.yy.utils.Common.CommonHttpPost;
import com.yy.utils.JsonUtils;
import com.yy.utils.SPUtils;
import com.yy.utils.Utils;
import com.yy.utils.XListView.XListView;
import com.yy.utils.lib.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 提现到我的 银行卡界面
public class ToMyBankCard extends BaseActivity implements XListView.IXListViewListener {
	private EditText etName, etNum, etMoney;
	private TextView tvTip;
	private XListView mListView;
	private List<BeanTrading> mDatas = new ArrayList<BeanTrading>();
	private AdapterTradingRecored mAdapter;

	/**
	 * Rows per page, sent as "pageRow".
	 */
	private String number = "5";
	private int page = 1;
	/**
	 * Set once the first successful load has created the adapter. Before that, a failure shows its
	 * message in tvTip. After that, a failure shows a toast and ends the list.
	 */
	private boolean isLoadDone;
	/**
	 * Current balance in yuan: used for the hint, the balance checks in isDone, and the
	 * subtraction after a successful withdrawal.
	 */
	private double account;

	// 提现提交的输入内容
	private String name, num, money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.to_my_bank_card);

		initView();
		getData();
	}

	private void initView() {
		setTitle(R.string.tixian);
		setBackListenser(R.id.back);
		setTitleColor(R.color.main_text);
		setBackgroundColor(R.color.white);
		setBackArrow(R.drawable.arrow_left_black);

		etName = (EditText) findViewById(R.id.et_name);
		etNum = (EditText) findViewById(R.id.et_num);
		etMoney = (EditText) findViewById(R.id.et_money);

		// The balance is read once here. A successful withdrawal stores the new balance through
		// SPUtils and in this field, so the next request starts from it.
		account = Utils.stringToDouble(getAccount());
		etMoney.setHint("本次最多可提现" + account + "元");

		tvTip = (TextView) findViewById(R.id.tv_tab);
		mListView = (XListView) findViewById(R.id.list);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);

		// Starts the record list empty; page keeps its initial value of 1.
		mDatas.clear();

	}

	private void getData() {
		String status = Utils.getUTF8("提现");
		if (TextUtils.isEmpty(status)) {
			showToast("获取UTF-8格式发生错误");
			return;
		}

		RequestParams params = new RequestParams();
		params.put("status", status);
		params.put("uid", getUid());
		// The page counter is put as an int here, under the key "pageSize".
		params.put("pageSize", page);
		params.put("pageRow", number);
		new CommonHttpPost(this, Constant.MyTC_ProfitAndDeal, params) {

			@Override
			public void success(JSONObject response) {
				hideWaitDialog();
				if (isSuccess(response)) {
					tvTip.setVisibility(View.GONE);
					// Advanced only on success, so a failed load-more retries the same page.
					page++;

					// Records are read from the top-level "deducts" array of the response.
					JSONArray array = JsonUtils.getJSONArray(response, "deducts");
					for (int i = 0; i < array.length(); i++) {
						mDatas.add(new BeanTrading(JsonUtils.getObjFromArray(array, i)));
					}
					// The first successful load builds the adapter and returns early, skipping
					// stopLoadMore and setData.
					if (mAdapter == null) {
						mAdapter = new AdapterTradingRecored(ToMyBankCard.this, mDatas, R.layout.item_my_ticheng);
						mListView.setAdapter(mAdapter);
						isLoadDone = true;
						return;
					}
					mListView.stopLoadMore();
					mAdapter.setData(mDatas);
				} else {
					mListView.stopLoadMore();
					// Before any successful load, the failure message goes into tvTip, and the
					// footer is left unchanged.
					if (!isLoadDone) {
						tvTip.setVisibility(View.VISIBLE);
						tvTip.setText(JsonUtils.getString(response, "msg"));
						return;
					}
					showToast(JsonUtils.getString(response, "msg"));
					mListView.setFooterText("加载完毕");
				}
			}
		};
	}

	public void onClickDone(View v) {
		name = etName.getText().toString().trim();
		num = etNum.getText().toString().trim();
		money = etMoney.getText().toString().trim();
		if (isDone()) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("uid", getUid());
		params.put("name", name);
		params.put("cardNum", num);
		params.put("money", money);
		// The dialog shown here is hidden when the response arrives.
		showWaitDialog();
		new CommonHttpPost(Constant.ToMyBankCard, params) {
			@Override
			public void success(JSONObject response) {
				hideWaitDialog();
				showToast(JsonUtils.getString(response, "msg"));
				if (JsonUtils.getString(response, "code").equals("1")) {
					// With account 100 and money "30", minus is 70.0, saved as the string "70.0"
					// and kept as the new balance.
					double minus = account - Utils.stringToDouble(money);
					SPUtils.putString(ToMyBankCard.this, Constant.User_Account, minus + "");
					account = minus;
				}
			}
		};
	}

	/**
	 * Returns true when input fails, which stops onClickDone. Checks run in order: name, card
	 * number, balance, amount. Only the first failing check shows its toast. With a balance of 0,
	 * the user sees "余额不足" even when no amount has been typed.
	 */
	private boolean isDone() {
		if (TextUtils.isEmpty(name)) {
			showToast("请输入姓名");
			return true;
		}
		if (TextUtils.isEmpty(num)) {
			showToast("请输入银行卡号");
			return true;
		}
		if (!Utils.isNumeric(num)) {
			showToast("银行卡号格式非法");
			return true;
		}
		if (account <= 0) {
			showToast("余额不足");
			return true;
		}
		if (TextUtils.isEmpty(money)) {
			showToast("请输入提现金额");
			return true;
		}
		if (!Utils.isNumeric(money)) {
			showToast("请输入纯数字金额");
			return true;
		}
		// The amount is whole digits. With a balance of 50.5, "50" passes and "51" is
		// rejected.
		if (Utils.stringToDouble(money) > account) {
			showToast("余额不足");
			return true;
		}
		return false;
	}

	/**
	 * Empty because pull-to-refresh is disabled in initView.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Requests the page after the last one loaded, because page was advanced by the previous
		// success.
		getData();
	}

	public static void start(Context c) {
		Intent intent = new Intent(c, ToMyBankCard.class);
		c.startActivity(intent);
	}

}
