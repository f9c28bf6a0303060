/*
 * Product detail and purchase screen. The name, image and purchase limit from the Intent are drawn
 * at once, then getProduct fetches the product by pid and redraws them along with price and
 * content. The chosen quantity is kept between 1 and the limit, where a limit of 0 means
 * unlimited. The delivery address is fetched in onResume while none is chosen and the user is
 * logged in, or replaced by the result from BuyProductChangeAddress. Buying, choosing an address
 * and adding a favourite all first pass isLogin, which opens the login screen when needed.
 */
package com.calmefen.tab3_product_service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmefen.Bean.BeanMyAddress;
import com.calmefen.Constant;
import com.calmefen.R;
import com.calmefen.member_center.BuyProductChangeAddress;
import com.calmefen.tab1_login_register.LoginActivity;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yy.utils.Common.CommonHttpGet;
import com.yy.utils.Common.CommonHttpPost;
import com.yy.utils.JsonUtils;
import com.yy.utils.SPUtils;
import com.yy.utils.Utils;
import com.yy.utils.lib.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产品详情（购买页面）
 */
public class ProductDetailActivity extends BaseActivity {

	/**
	 * Request code that onActivityResult matches to tell the address picker's result apart from
	 * others.
	 */
	private static final int REQUEST_ADDRESS = 1;
	public static final int RESULT_ADDRESS = 666;// BuyProductChangeAddress 的返回码
	/**
	 * number starts at 1 and is only changed through setNumber, which keeps the field and tvNumber
	 * in step.
	 */
	private ImageView ivImg;
	private TextView tvName, tvPrice, tvContent, tvNumber, tvAddress;
	private String pid;
	private int number = 1, xiangou;// xiangou 为 0 时不限购
	/**
	 * Null until an address is fetched or picked. onClickBuy refuses to post without one.
	 */
	private BeanMyAddress address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail_activity);
		setTitle(R.string.product_detail);
		setBackListenser(R.id.back);
		ivImg = (ImageView) findViewById(R.id.iv_img);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvContent = (TextView) findViewById(R.id.tv_content);
		tvNumber = (TextView) findViewById(R.id.tv_number);
		tvAddress = (TextView) findViewById(R.id.tv_address);

		Intent intent = getIntent();
		pid = intent.getStringExtra("pid");
		// These extras come from start. The same showProduct call runs again with server values
		// once getProduct succeeds.
		showProduct(intent.getStringExtra("name"), intent.getStringExtra("img"), intent.getStringExtra("xiangou"));
		getProduct();
	}

	private void showProduct(String name, String img, String limit) {
		tvName.setText(name);
		ImageLoader.getInstance().displayImage(img, ivImg);
		// The parsed limit is cast to int, which drops any fraction. A result of 0 or less leaves
		// quantity unlimited.
		xiangou = (int) Utils.stringToDouble(limit);
		// Clamps a quantity already above a newly loaded limit. For example, number 5 with limit 3
		// becomes 3.
		if (xiangou > 0 && number > xiangou)
			setNumber(xiangou);
	}

	private void setNumber(int n) {
		number = n;
		tvNumber.setText(String.valueOf(n));
	}

	private void getProduct() {
		RequestParams params = new RequestParams();
		params.put("pid", pid);
		// Passing this Activity makes CommonHttp show the shared loading dialog until the reply
		// arrives.
		new CommonHttpGet(this, Constant.ProductDetail, params) {
			@Override
			public void success(JSONObject response) {
				if (isSuccess(response)) {
					JSONObject p = JsonUtils.getJSONObject(response, "product");
					showProduct(JsonUtils.getString(p, "name"), JsonUtils.getString(p, "img"), JsonUtils.getString(p, "xiangou"));
					tvPrice.setText("¥" + JsonUtils.getString(p, "price"));
					tvContent.setText(JsonUtils.getString(p, "content"));
				} else {
					showToast(JsonUtils.getString(response, "msg"));
				}
			}
		};
	}

	/** 取默认收货地址（没有默认的取第一条） */
	private void getAddress() {
		RequestParams params = new RequestParams();
		params.put("uid", getUid());
		// No Context is passed, so no loading dialog is shown. showAddress runs even when the
		// reply is not a success, leaving the add-address tip while address is null.
		new CommonHttpGet(Constant.Address_Get, params) {
			@Override
			public void success(JSONObject response) {
				if (isSuccess(response)) {
					JSONArray array = JsonUtils.getJSONArray(response, "address");
					for (int i = 0; i < array.length(); i++) {
						BeanMyAddress bean = new BeanMyAddress(JsonUtils.getObjFromArray(array, i));
						// The first entry is taken, and after that only an entry marked default
						// replaces it. For [A, B(default), C] the result is B.
						if (address == null || bean.isDefaultAddress)
							address = bean;
					}
				}
				showAddress();
			}
		};
	}

	private void showAddress() {
		if (address == null)
			tvAddress.setText(R.string.add_address_tip);
		else
			tvAddress.setText(address.contactPerson + "  " + address.contactPhone + "\n" + address.provinceName + " "
					+ address.cityName + " " + address.districtName + " " + address.address);
	}

	/**
	 * Returns true when the stored login flag is set. Otherwise it opens LoginActivity and returns
	 * false, so callers stop; onResume then fetches the address after the user returns.
	 */
	private boolean isLogin() {
		if (SPUtils.getBoolean(sContext, Constant.IS_LOGIN, false))
			return true;
		startActivity(new Intent(sContext, LoginActivity.class));
		return false;
	}

	public void onClickMinus(View v) {
		// Quantity never drops below 1.
		if (number > 1)
			setNumber(number - 1);
	}

	public void onClickPlus(View v) {
		// With limit 3 and number 3, a press shows "限购3件" and leaves number unchanged.
		if (xiangou > 0 && number >= xiangou)
			showToast("限购" + xiangou + "件");
		else
			setNumber(number + 1);
	}

	public void onClickChangeAddress(View v) {
		if (isLogin())
			startActivityForResult(new Intent(sContext, BuyProductChangeAddress.class), REQUEST_ADDRESS);
	}

	public void onClickBuy(View v) {
		if (!isLogin())
			return;
		if (address == null) {
			showToast(R.string.add_address_tip);
			return;
		}
		// uid, pid, quantity and the chosen address id are posted. The server's msg is shown in
		// either case, and the screen closes only on success.
		RequestParams params = new RequestParams();
		params.put("uid", getUid());
		params.put("pid", pid);
		params.put("number", String.valueOf(number));
		params.put("aid", address.aid);
		new CommonHttpPost(this, Constant.BuyProduct, params) {
			@Override
			public void success(JSONObject response) {
				showToast(JsonUtils.getString(response, "msg"));
				if (isSuccess(response))
					finish();
			}
		};
	}

	public void onClickFavorite(View v) {
		if (!isLogin())
			return;
		RequestParams params = new RequestParams();
		params.put("uid", getUid());
		params.put("pid", pid);
		new CommonHttpPost(this, Constant.MyFavoriteAdd, params) {
			@Override
			public void success(JSONObject response) {
				showToast(JsonUtils.getString(response, "msg"));
				if (isSuccess(response))
					Tab3_Fragment.isUpdateFav = true;
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is checked because the picker can end without returning an Intent. The address is
		// read from its Serializable extra "bean".
		if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_ADDRESS && data != null) {
			address = (BeanMyAddress) data.getSerializableExtra("bean");
			showAddress();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 登录后回来或首次进入时取地址；已选的地址不被覆盖
		if (address == null && SPUtils.getBoolean(sContext, Constant.IS_LOGIN, false))
			getAddress();
	}

	/** ptid 不需要：详情按 pid 取 */
	public static void start(Context context, String pid, String ptid, String xiangou, String name, String img) {
		// ptid is not stored. The four extras must use the keys onCreate reads.
		Intent intent = new Intent(context, ProductDetailActivity.class);
		intent.putExtra("pid", pid);
		intent.putExtra("xiangou", xiangou);
		intent.putExtra("name", name);
		intent.putExtra("img", img);
		context.startActivity(intent);
	}
}
