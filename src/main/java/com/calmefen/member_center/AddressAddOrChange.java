/*
 * Lets a user create a new delivery address or edit an existing one, chosen by the "isadd" extra
 * that the two start methods put in the launching Intent. initView fills the form, and in edit
 * mode copies the passed BeanMyAddress into the fields and looks up its district code.
 * onClickSelDistrict sets the district from the Constant name and code arrays. onClickDone reads
 * the trimmed fields, lets isOk check them in order, and posts them to the save endpoint, adding
 * the stored aid only when editing. The right title action is shown only when editing; it asks for
 * confirmation and posts the aid to the delete endpoint, and both requests close the screen when
 * the reply code is "1".
 */
package com.calmefen.member_center;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calmefen.Bean.BeanMyAddress;
import com.calmefen.Constant;
import com.calmefen.R;
import com.loopj.android.http.RequestParams;
import com.yy.utils.Common.CommonDialog;
import com.yy.utils.Common.CommonHttpPost;
import com.yy.utils.JsonUtils;
import com.yy.utils.Utils;
import com.yy.utils.lib.BaseActivity;

import org.json.JSONObject;

/**
 * 添加或编辑地址页面
 */
public class AddressAddOrChange extends BaseActivity {

	/**
	 * True when creating. It is set once in initView from the extras and read again by onClickDone
	 * to decide whether to send aid.
	 */
	private boolean isAdd;
	private EditText etCompanyName, etPersonName, etPhone, etSelAddress, etDetailAddress;
	private CheckBox cbIsDefault;
	private Button btnEnsure;

	/**
	 * Trimmed copies of the form fields, refreshed at the start of onClickDone so that isOk and
	 * the request see the same values.
	 */
	private String companyName, personName, phone, selAddress, detailAddress;
	
	/**
	 * Province and city are fixed and only the district is picked. These names prefix the text
	 * built in onClickSelDistrict, and the codes go out unchanged as sheng and city on every save.
	 */
	private String proviceName = "浙江省";
	private String proviceCode = "3133";
	private String cityName = "杭州市";
	private String cityCode = "3133,3134";
	/**
	 * Both start empty. districtCode must be filled, by the edit lookup or by the picker, before
	 * isOk lets a save through.
	 */
	private String districtName = "";
	private String districtCode = "";
	/**
	 * Server id of the address being edited. It stays empty when adding and is sent by delete and
	 * by an edit-mode save.
	 */
	private String aid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_add_or_change);
		initView();
	}

	private void initView() {
		// Both start methods put a Bundle in the Intent, so getExtras returns one when the screen
		// is opened through them.
		Bundle bundle = getIntent().getExtras();
		isAdd = bundle.getBoolean("isadd", false);
		setTitle(isAdd ? R.string.address_add : R.string.address_eidt);
		// The right-side action deletes, so it is shown only for an existing address.
		setRightTextVisible(!isAdd);
		setBackListenser(R.id.back);
		setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delAddress();
			}
		});

		etCompanyName = (EditText) findViewById(R.id.et_company_name);
		etPersonName = (EditText) findViewById(R.id.et_name);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etSelAddress = (EditText) findViewById(R.id.et_sel_address);
		etDetailAddress = (EditText) findViewById(R.id.et_address);
		cbIsDefault = (CheckBox) findViewById(R.id.cb_is_default);
		btnEnsure = (Button) findViewById(R.id.btn_ensure);

		btnEnsure.setText(isAdd ? getResources().getString(R.string.address_save) 
								: getResources().getString(R.string.address_save_change));
		
		// Pre-fills the user's own phone for a new address; in edit mode it is overwritten just
		// below.
		etPhone.setText(getUserPhone());
		if (!isAdd) {
			// Edit mode reads the bean that only the three-argument start supplies.
			BeanMyAddress bean = (BeanMyAddress) bundle.getSerializable("bean");
			etCompanyName.setText(bean.companyName);
			etPersonName.setText(bean.contactPerson);
			etPhone.setText(bean.contactPhone);
			etDetailAddress.setText(bean.address);
			etSelAddress.setText(bean.provinceName + " " + bean.cityName + " " + bean.districtName);
			cbIsDefault.setChecked(bean.isDefaultAddress);
			aid = bean.aid;
			// The bean carries only the district name, so its code is found by index in the
			// parallel Constant arrays. If no name matches, districtCode stays empty and isOk
			// rejects the save until a district is picked.
			for (int i = 0; i < Constant.Address_DistrictName.length; i++) {
				if (Constant.Address_DistrictName[i].equals(bean.districtName)) {
					districtCode = Constant.Address_DistrictCode[i];
					break;
				}
			}
		}
	}

	public void onClickSelDistrict(View v) {
		new AlertDialog.Builder(sContext, R.style.style_dialog_my).setTitle("选择城区")
				.setItems(Constant.Address_DistrictName, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into both arrays, so name and code stay paired; for
						// example, picking the third entry takes element 2 of each.
						districtName = Constant.Address_DistrictName[which];
						districtCode = Constant.Address_DistrictCode[which];
						String address= proviceName +" "+cityName+" "+Constant.Address_DistrictName[which];
						etSelAddress.setText(address);
					}
				}).show();
	}

	public void onClickDone(View v) {
		companyName = etCompanyName.getText().toString().trim();
		personName = etPersonName.getText().toString().trim();
		phone = etPhone.getText().toString().trim();
		selAddress = etSelAddress.getText().toString().trim();
		detailAddress = etDetailAddress.getText().toString().trim();
		// isOk shows its own toast on the first failed check, and nothing is sent in that case.
		if (isOk()) {
			RequestParams params = new RequestParams();
			params.put("uid", getUid());
			params.put("enterprise", companyName);
			params.put("linkman", personName);
			params.put("linkPhone", phone);
			params.put("address", detailAddress);
			params.put("sheng", proviceCode);
			params.put("city", cityCode);
			params.put("qu", districtCode);
			// The default checkbox is sent as "1" when checked and "0" otherwise.
			params.put("tacitiy", cbIsDefault.isChecked() ? "1" : "0");
			if (!isAdd) {
				params.put("aid", aid);
			}
			// Creating this CommonHttpPost subclass issues the request. success receives the JSON
			// reply, and the screen closes only on code "1".
			new CommonHttpPost(this, Constant.Address_Save, params) {
				@Override
				public void success(JSONObject response) {
					if (JsonUtils.getString(response, "code").equals("1")) {
						showToast(JsonUtils.getString(response, "msg"));
						finish();
					} else {
						showToast(JsonUtils.getString(response, "msg"));
					}
				}
			};
		}
	}

	/**
	 * The checks run in a fixed order and stop at the first failure, so the user sees one message
	 * at a time. The phone format is checked only after the phone field is known to be non-empty.
	 */
	private boolean isOk() {
		boolean isValid = false;
		if (TextUtils.isEmpty(companyName)) {
			showToast("请输入公司名称");
		} else if (TextUtils.isEmpty(personName)) {
			showToast("请输入姓名");
		} else if (TextUtils.isEmpty(phone)) {
			showToast("请输入手机号码");
		} else if (!Utils.isMobileNO(phone)) {
			showToast("手机号码格式不正确");
		} else if (TextUtils.isEmpty(selAddress)) {
			showToast("请选择地址");
		} else if (TextUtils.isEmpty(districtCode)) {
			showToast("区代码为空");
		} else if (TextUtils.isEmpty(detailAddress)) {
			showToast("请输入详细地址");
		} else {
			isValid = true;
		}
		return isValid;
	}
	
	private void delAddress() {
		//确认删除此条地址吗？
		new CommonDialog(this,"确认删除此条地址吗？"){
			@Override
			public void btnOnClick(View v) {
				RequestParams params = new RequestParams();
				params.put("aid", aid);
				new CommonHttpPost(AddressAddOrChange.this, Constant.Address_Del, params) {
					@Override
					public void success(JSONObject response) {
						if (JsonUtils.getString(response, "code").equals("1")) {
							showToast(JsonUtils.getString(response, "msg"));
							finish();
						} else {
							showToast(JsonUtils.getString(response, "msg"));
						}
					}
				};
			}
		};
		
	}
	
	/**
	 * 启动页面
	 * @param context
	 * @param isAdd 添加或编辑
	 */
	public static void start(Context context, boolean isAdd) {
		// Carries no bean, which suits add mode; the edit branch of initView reads a bean from the
		// extras.
		Intent intent = new Intent(context, AddressAddOrChange.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isadd", isAdd);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	/**
	 * 启动页面
	 * 
	 * @param context
	 * @param isAdd
	 *            添加或编辑
	 * @param bean
	 *            编辑时的数据
	 */
	public static void start(Context context, boolean isAdd, BeanMyAddress bean) {
		Intent intent = new Intent(context, AddressAddOrChange.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isadd", isAdd);
		bundle.putSerializable("bean", bean);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
