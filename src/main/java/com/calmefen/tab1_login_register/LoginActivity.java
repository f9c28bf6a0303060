/*
 * Phone-and-password login. getPhone validates the number, and the password is digested and posted
 * to the login endpoint. A successful reply saves the login flag, user ids, names and avatar link
 * to preferences before the screen closes. The register and forgot-password buttons open the
 * related screens.
 */
package com.calmefen.tab1_login_register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calmefen.Constant;
import com.calmefen.R;
import com.loopj.android.http.RequestParams;
import com.yy.utils.Common.CommonHttpPost;
import com.yy.utils.JsonUtils;
import com.yy.utils.SPUtils;
import com.yy.utils.Utils;
import com.yy.utils.lib.BaseActivity;

import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

	private EditText etPhone, etPasswd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		setTitle(R.string.login);
		setBackListenser(R.id.back);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etPasswd = (EditText) findViewById(R.id.et_passwd);
	}

	/** 手机号合格时返回它，否则提示并返回 null（忘记密码页也用） */
	static String getPhone(BaseActivity a, EditText et) {
		String phone = et.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			a.showToast(R.string.register_input_phone);
		} else if (!Utils.isMobileNO(phone)) {
			a.showToast(R.string.register_phone_error);
		} else {
			return phone;
		}
		// Reached by both failure branches, each after its own toast.
		return null;
	}

	public void onClickLogin(View v) {
		// final so the success callback can store the validated phone as the user name.
		final String phone = getPhone(this, etPhone);
		if (phone == null)
			return;
		String passwd = etPasswd.getText().toString().trim();
		if (TextUtils.isEmpty(passwd)) {
			showToast(R.string.register_input_passwd);
		} else {
			RequestParams params = new RequestParams();
			params.put("phone", phone);
			// The trimmed password goes through Utils.MD5Small, so the request carries that digest
			// rather than the typed text.
			params.put("passwd", Utils.MD5Small(passwd));
			new CommonHttpPost(this, Constant.Login, params) {
				@Override
				public void success(JSONObject response) {
					if (isSuccess(response)) {
						// Every profile field is read from the userinfo object; the name saved is
						// the phone typed here, not a server value.
						JSONObject user = JsonUtils.getJSONObject(response, "userinfo");
						SPUtils.putBoolean(sContext, Constant.IS_LOGIN, true);
						SPUtils.putString(sContext, Constant.User_Id, JsonUtils.getString(user, "uid"));
						SPUtils.putString(sContext, Constant.UserInfo_Id, JsonUtils.getString(user, "userInfoId"));
						SPUtils.putString(sContext, Constant.User_Name, phone);
						SPUtils.putString(sContext, Constant.Nick_Name, JsonUtils.getString(user, "nickName"));
						SPUtils.putString(sContext, Constant.User_Account, JsonUtils.getString(user, "account"));
						SPUtils.putString(sContext, Constant.User_Photo_Url, JsonUtils.getString(user, "imagery"));
						// Closes only on success; a failure keeps the inputs filled and shows the
						// server's msg.
						finish();
					} else {
						showToast(JsonUtils.getString(response, "msg"));
					}
				}
			};
		}
	}

	public void onClickRegister(View v) {
		RegisterActivity.start(this, "");
	}

	public void onClickForgetPasswd(View v) {
		// Opened without finishing, so back from the recovery page returns to login.
		startActivity(new Intent(this, ForgetPasswdActivity.class));
	}
}
