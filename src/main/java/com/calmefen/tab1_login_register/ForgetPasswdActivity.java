/*
 * First step of password recovery. It validates the phone with LoginActivity.getPhone and asks the
 * server to send a code. It then forwards the phone and the typed code to ResetPasswdActivity.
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
import com.yy.utils.lib.BaseActivity;

import org.json.JSONObject;

/**
 * 忘记密码：取验证码，再到 ResetPasswdActivity 设新密码
 */
public class ForgetPasswdActivity extends BaseActivity {

	private EditText etPhone, etCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_passwd_activity);
		setTitle(R.string.forget_passwd);
		setBackListenser(R.id.back);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etCode = (EditText) findViewById(R.id.et_code);
	}

	public void onClickGetCode(View v) {
		// getPhone has already shown a toast for an empty or malformed number, so null only stops
		// here.
		String phone = LoginActivity.getPhone(this, etPhone);
		if (phone == null)
			return;
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		// The anonymous subclass supplies only success; isSuccess picks between the sent-code
		// toast and the server's msg text.
		new CommonHttpPost(this, Constant.VerifyCode, params) {
			@Override
			public void success(JSONObject response) {
				if (isSuccess(response))
					showToast(R.string.register_code_send_success);
				else
					showToast(JsonUtils.getString(response, "msg"));
			}
		};
	}

	public void onClickNext(View v) {
		String phone = LoginActivity.getPhone(this, etPhone);
		if (phone == null)
			return;
		String code = etCode.getText().toString().trim();
		// Only emptiness is checked; the code is not verified with the server on this screen.
		if (TextUtils.isEmpty(code)) {
			showToast(R.string.register_input_code);
			return;
		}
		// Phone and code travel on as extras, and finish drops this page so back from the reset
		// screen skips it.
		Intent intent = new Intent(this, ResetPasswdActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("code", code);
		startActivity(intent);
		finish();
	}
}
