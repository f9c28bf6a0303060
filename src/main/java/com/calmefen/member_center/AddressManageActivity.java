/*
 * Lists the user's saved addresses and opens the add screen. getData is called from onResume, so
 * the list is fetched by uid each time the screen comes to the front, including after the add or
 * edit screen finishes. On code "1" it rebuilds mDatas from the "address" array, creating the
 * adapter on the first load and handing the list to it afterwards. On code "2" it shows the
 * message and empties a list that is already displayed.
 */
package com.calmefen.member_center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calmefen.Adapter.AdapterMyAddress;
import com.calmefen.Bean.BeanMyAddress;
import com.calmefen.Constant;
import com.calmefen.R;
import com.loopj.android.http.RequestParams;
import com.yy.utils.Common.CommonHttpGet;
import com.yy.utils.JsonUtils;
import com.yy.utils.lib.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的地址管理页面
 */
public class AddressManageActivity extends BaseActivity {

	private AdapterMyAddress adapter;
	private ListView mListView;
	/**
	 * One list is reused across reloads and cleared before each fill, so reloading does not
	 * duplicate entries.
	 */
	private List<BeanMyAddress> mDatas = new ArrayList<BeanMyAddress>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_manage);
		initView();
	}

	private void initView() {
		setTitle(R.string.my_address);
		setBackListenser(R.id.back);

		mListView = (ListView) findViewById(R.id.list_view);
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.put("uid", getUid());
		new CommonHttpGet(this, Constant.Address_Get, params) {
			@Override
			public void success(JSONObject response) {
				if (JsonUtils.getString(response, "code").equals("1")) {
					JSONArray array = JsonUtils.getJSONArray(response, "address");
					mDatas.clear();
					for (int i = 0; i < array.length(); i++) {
						mDatas.add(new BeanMyAddress(JsonUtils.getObjFromArray(array, i)));
					}
					// The ListView gets its adapter only once; later loads pass the refreshed list
					// through setData.
					if (adapter == null) {
						adapter = new AdapterMyAddress(sContext, mDatas,R.layout.item_my_address);
						mListView.setAdapter(adapter);
					} else {
						adapter.setData(mDatas);
					}
				} else {
					showToast(JsonUtils.getString(response, "msg"));
					// Code "2" is treated as an empty result and clears rows shown by an earlier
					// load.
					if (JsonUtils.getString(response, "code").equals("2")) {
						if(adapter!=null){
							mDatas.clear();
							adapter.setData(mDatas);
						}
					}
				}
			}
		};
	}

	public void onClickAddNewAddress(View v) {
		AddressAddOrChange.start(sContext, true);
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, AddressManageActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate picks up changes made on screens opened from this
		// one.
		getData();
	}
}
