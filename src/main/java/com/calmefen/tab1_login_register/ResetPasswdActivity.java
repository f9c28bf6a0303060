/*
 * Sets a new password for an account whose phone and verification code arrive as Intent extras.
 * onClickEnsure reads the two password fields, checkIsError requires both to be filled and equal,
 * and then the phone, code and hashed password are posted to Constant.RetrievePasswd. A reply code
 * of "1" shows the server message with a prompt to log in and closes the screen; other replies
 * show the message and leave the screen open.
 */
package com.calmefen.tab1_login_register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calmefen.Constant;
import com.calmefen.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.utils.HttpUtils;
import com.yy.utils.JsonUtils;
import com.yy.utils.LogUtils;
import com.yy.utils.Utils;
import com.yy.utils.lib.BaseActivity;

import org.apache.http.Header;
import org.json.JSONObject;

public class ResetPasswdActivity extends BaseActivity {
	
	private EditText etNewPasswd, etPasswdRepeat;
	
	private String newPasswd, passwdRepeat, phone, code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_passwd_activity);
		etNewPasswd = (EditText)findViewById(R.id.et_new_passwd);
		etPasswdRepeat = (EditText)findViewById(R.id.et_repeat_passwd);
	}
	
	public void onClickEnsure(View v) {
		newPasswd = etNewPasswd.getText().toString().trim();
		passwdRepeat = etPasswdRepeat.getText().toString().trim();
		// Phone and code are not checked here; they are sent exactly as the extras hold them.
		phone = getIntent().getStringExtra("phone");
		code = getIntent().getStringExtra("code");
		
		if(!checkIsError()) {
			showWaitDialog();
			RequestParams params = new RequestParams();
			params.put("phone", phone);
			// Only the Utils.MD5Small result of the trimmed password is sent.
			params.put("newPwd", Utils.MD5Small(newPasswd));
			params.put("yzm", code);
			HttpUtils.getInstance().post(Constant.RetrievePasswd, params, new JsonHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					
					LogUtils.d("RetrievePasswd success: "+response);
					hideWaitDialog();
					String msg = JsonUtils.getString(response, "msg");
					if(JsonUtils.getString(response, "code").equals("1")) {
						showToast(msg+"，请登录");
						finish();
					} else {
						showToast(msg+"");
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable,
						JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable,
							errorResponse);
					hideWaitDialog();
					LogUtils.e("重置密码失败: "+errorResponse);
					showToast("重置密码失败: "+errorResponse);
				}
				
			});
		}
	}
	
	/**
	 * Returns true on error, after a toast. For example, "abc" and "abc " pass because both fields
	 * were trimmed before the comparison.
	 */
	private boolean checkIsError() {
		boolean result = true;
		if(TextUtils.isEmpty(newPasswd) || TextUtils.isEmpty(passwdRepeat)) {
			showToast(R.string.register_input_passwd);
		} else if(!newPasswd.equals(passwdRepeat)) {
			showToast(R.string.register_the_same);
		} else {
			result = false;
		}
		
		return result;
	}
	
	public void onClickClose(View v) {
		finish();
	}
}
