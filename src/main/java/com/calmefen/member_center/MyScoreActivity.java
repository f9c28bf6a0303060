/*
 * Shows the user's point total and a paged list of point records, and starts the daily check-in.
 * onCreate builds the list and loads page 1, then posts the sign-in request. A sign-in code of "1"
 * opens MyScoreSignActivity for a result, and its return reloads the list from page 1. Each load
 * sends the page counter and row count. A successful response advances the counter and appends
 * records to datas. The adapter is created on first use and is given the same list afterwards.
 * Paging runs only on pull-up load-more.
 */
package com.calmefen.member_center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calmefen.Adapter.AdapterMyScore;
import com.calmefen.Bean.BeanMyScore;
import com.calmefen.Constant;
import com.calmefen.R;
import com.loopj.android.http.RequestParams;
import com.yy.utils.Common.CommonHttpGet;
import com.yy.utils.Common.CommonHttpPost;
import com.yy.utils.JsonUtils;
import com.yy.utils.XListView.XListView;
import com.yy.utils.lib.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 我的积分界面
public class MyScoreActivity extends BaseActivity implements XListView.IXListViewListener {
	private TextView tvMyScore;
	private XListView xListView;

	/**
	 * Accumulates every loaded record across pages; the adapter is built on this same list, and
	 * setData receives it again.
	 */
	private List<BeanMyScore> datas = new ArrayList<BeanMyScore>();
	private AdapterMyScore adapter;

	/**
	 * Next page number to request: starts at 1, rises by one per successful response, and is reset
	 * to 1 with datas cleared on each reload.
	 */
	private int page = 1;
	private String pageRow = "10";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_score_activity);

		initView();
		signed();
	}

	private void initView() {
		setBackListenser(R.id.back);
		setTitle(R.string.my_score);
		tvMyScore = (TextView) findViewById(R.id.tv_total_score);

		xListView = (XListView) findViewById(R.id.id_list);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);

		// Reset before the first load so the list starts empty at page 1.
		page = 1;
		datas.clear();
		getData();
	}

	/**
	 * Posts only the uid to the sign-in endpoint; any code other than "1" is ignored with no
	 * message.
	 */
	private void signed() {
		RequestParams params = new RequestParams();
		params.put("uid", getUid());
		new CommonHttpPost(this, Constant.Sign, params) {

			@Override
			public void success(JSONObject response) {

				if (JsonUtils.getString(response, "code").equals("1")) {
					// 第一次进入 才提示
					dayFirstIn();
				}
			}
		};
	}

	// 积分签到动画
	private void dayFirstIn() {
		Intent intent = new Intent(this, MyScoreSignActivity.class);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// MyScoreSignActivity finishes without setting a result, so it returns RESULT_CANCELED.
		// That makes the list reload from page 1 after the animation.
		if (resultCode == RESULT_CANCELED) {
			page = 1;
			datas.clear();
			getData();
		}
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.put("uid", getUid());
		// The page counter travels under the key "pageSize" and the row count under "pageRow";
		// page 3 with "10" asks for the third block of ten records.
		params.put("pageSize", page + "");
		params.put("pageRow", pageRow);
		new CommonHttpGet(this, Constant.MyScore, params) {

			@Override
			public void success(JSONObject response) {
				// Stopped before the code check, so the footer's loading state ends for success
				// and failure alike.
				xListView.stopLoadMore();
				if (isSuccess(response)) {
					// Advanced before the empty check, so an empty page still moves the counter.
					page++;
					tvMyScore.setText(JsonUtils.getString(response, "sumIntegral"));

					// Records are read from the "integrals" array inside the response's "map"
					// object.
					JSONArray array = JsonUtils.getJSONArray(JsonUtils.getJSONObject(response, "map"), "integrals");

					if (array.length() == 0) {
						showToast("暂无数据");
						if (page != 2) { // page was advanced above: 2 means this was the first page
							xListView.setFooterText("加载完毕");
						}
						return;
					}
					for (int i = 0; i < array.length(); i++) {
						datas.add(new BeanMyScore(JsonUtils.getObjFromArray(array, i)));
					}

					if (adapter == null) {
						adapter = new AdapterMyScore(MyScoreActivity.this, MyScoreActivity.this.datas, R.layout.item_my_score);
						xListView.setAdapter(adapter);
					} else
						adapter.setData(datas);
				} else {
					showToast(JsonUtils.getString(response, "msg"));
					// A failure on page 1 leaves the footer alone; a failure on a later page marks
					// the list as fully loaded.
					if (page != 1) {
						xListView.setFooterText("加载完毕");
					}
				}
			}
		};
	}

	public void onClickBack(View v) {
		finish();
	}

	/**
	 * The type argument is not read; the screen is started with no extras.
	 */
	public static void start(Context c, String type) {
		Intent intent = new Intent(c, MyScoreActivity.class);
		c.startActivity(intent);
	}

	/**
	 * Left empty because pull-to-refresh is disabled in initView.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		getData();
	}

}
