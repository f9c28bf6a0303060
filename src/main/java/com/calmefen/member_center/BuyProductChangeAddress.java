/*
 * Lets the user pick one of their saved addresses during a purchase and sets it as this screen's
 * result. getData runs from onResume, so the list reloads by uid after the user returns from the
 * add screen, and it fills mDatas from the reply's "address" array. The inner adapter draws each
 * row and marks the default address. Tapping a row puts that BeanMyAddress under "bean" in the
 * result Intent with code ProductDetailActivity.RESULT_ADDRESS and closes the screen.
 */
package com.calmefen.member_center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calmefen.Bean.BeanMyAddress;
import com.calmefen.Constant;
import com.calmefen.R;
import com.calmefen.tab3_product_service.ProductDetailActivity;
import com.loopj.android.http.RequestParams;
import com.yy.utils.Common.CommonHttpGet;
import com.yy.utils.CommonAdapter.CommonAdapter;
import com.yy.utils.CommonAdapter.ViewHolder;
import com.yy.utils.JsonUtils;
import com.yy.utils.lib.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购买商品更改地址页面
 */
public class BuyProductChangeAddress extends BaseActivity {

	private myAdapter adapter;
	private ListView mListView;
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
					// Cleared before filling, so repeated onResume loads do not duplicate rows.
					mDatas.clear();
					for (int i = 0; i < array.length(); i++) {
						mDatas.add(new BeanMyAddress(JsonUtils.getObjFromArray(array, i)));
					}
					// The adapter is created and attached once; later loads reuse it through
					// setData.
					if (adapter == null) {
						adapter = new myAdapter(sContext, mDatas,R.layout.item_my_address);
						mListView.setAdapter(adapter);
					} else {
						adapter.setData(mDatas);
					}
				} else {
					// For any other code only the message is shown, and rows from an earlier load
					// stay on screen.
					showToast(JsonUtils.getString(response, "msg"));
				}
			}
		};
	}

	public void onClickAddNewAddress(View v) {
		AddressAddOrChange.start(this, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, BuyProductChangeAddress.class);
		context.startActivity(intent);
	}
	
	
	/**
	 * Binds rows over the shared address list; CommonAdapter calls convert for each row with the
	 * bean for that position.
	 */
	private class myAdapter extends CommonAdapter<BeanMyAddress>{

		public myAdapter(Context context, List<BeanMyAddress> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, final BeanMyAddress t) {
			holder.setText(R.id.tv_name, t.contactPerson).setText(R.id.tv_phone, t.contactPhone);
			String s = "";
			// The default address gets a 【默认】 prefix, the default background and main_bg text,
			// while other rows get the plain selector and main_text. Both branches set the
			// background and all three colours, so each row's look depends only on its own bean.
			if (t.isDefaultAddress) {
				s = "【默认】";
				holder.setBackgroundRes(R.id.rl_head, R.drawable.selector_list_item_default);
				holder.setTextColorRes(R.id.tv_name, R.color.main_bg);
				holder.setTextColorRes(R.id.tv_phone, R.color.main_bg);
				holder.setTextColorRes(R.id.tv_address, R.color.main_bg);
			} else {
				holder.setBackgroundRes(R.id.rl_head, R.drawable.selector_list_item);
				holder.setTextColorRes(R.id.tv_name, R.color.main_text);
				holder.setTextColorRes(R.id.tv_phone, R.color.main_text);
				holder.setTextColorRes(R.id.tv_address, R.color.main_text);
			}
			// Joins the prefix, province, city, district and street with spaces; a default row
			// starts with 【默认】 followed directly by the province name.
			String address = s + t.provinceName + " " + t.cityName + " " + t.districtName + " " + t.address;
			holder.setText(R.id.tv_address, address);
			//选中此条地址，回到购买页面
			holder.setOnClickListener(R.id.rl_head, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// t is final, so the listener hands back the exact bean of the tapped row,
					// stored under "bean".
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putSerializable("bean", t);
					intent.putExtras(bundle);
					// The result is set before finish so that it goes out with the closing screen.
					BuyProductChangeAddress.this.setResult(ProductDetailActivity.RESULT_ADDRESS,intent);
					BuyProductChangeAddress.this.finish();
				}
			});
		}
	}
}
