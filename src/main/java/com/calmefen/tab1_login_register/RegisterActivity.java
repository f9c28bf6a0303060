/*
 * Drives phone-number sign-up: the user asks for a verification code, waits out a countdown, then
 * submits phone, code, password and an optional referral phone. onClickGetCode posts the phone to
 * Constant.VerifyCode and, on a reply code of "1", sets ReceiveCode and starts mHandler's
 * one-second countdown with the button disabled. onClickDone copies every field into the String
 * members, and checkIsError validates them before the form is posted to Constant.Register.
 * ReceiveCode is the state these paths share: it is set on send success and cleared when the
 * countdown ends, so a form submitted after that is rejected locally.
 */
package com.calmefen.tab1_login_register;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calmefen.Constant;
import com.calmefen.OpenUrlActivity;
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

public class RegisterActivity extends BaseActivity {
	
	/**
	 * Countdown length in seconds; onClickGetCode copies it into time before each request.
	 */
	private static final int WAITTIME = 120;
	private EditText etPhone, etCode, etPasswd, etPasswdRepeat, etReferencePhone;
	private Button btnGetCode;
	private TextView tvHaveAccount;
	private CheckBox cbIsAgree;
	
	/**
	 * ReceiveCode starts empty and is non-empty only between a successful code send and the end of
	 * the countdown; checkIsError treats empty as an expired code.
	 */
	private String phone, code, passwd, passwdRepeat, referencePhone, ReceiveCode="";
	
	private int time = WAITTIME;    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initView();
	}

	private void initView() {
		etPhone = (EditText)findViewById(R.id.et_phone);
		etCode = (EditText)findViewById(R.id.et_code);
		etPasswd = (EditText)findViewById(R.id.et_passwd);
		etPasswdRepeat = (EditText)findViewById(R.id.et_repeat_passwd);
		etReferencePhone = (EditText)findViewById(R.id.et_reference_phone);
		btnGetCode = (Button)findViewById(R.id.btn_get_code);
		tvHaveAccount = (TextView)findViewById(R.id.tv_have_account);
		tvHaveAccount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		cbIsAgree = (CheckBox)findViewById(R.id.cb_is_agree);
		
		// A non-empty referral phone from the launching Intent is written into the field, and the
		// field and two related views are hidden. onClickDone still reads the hidden field and
		// sends its value as tphone.
		referencePhone = getIntent().getStringExtra("reference_phone");
		etReferencePhone.setText(referencePhone);
		if(!TextUtils.isEmpty(referencePhone)) {
			etReferencePhone.setVisibility(View.GONE);
			findViewById(R.id.view_reference_phone1).setVisibility(View.GONE);
			findViewById(R.id.view_reference_phone2).setVisibility(View.GONE);
		}
	}
	
	public void onClickGetCode(View v) {
		if(!Utils.isNetworkAvailable(sContext)) {
			showToast(R.string.no_use_net);
		} else {
			// The counter is reset here, before validation and the request, so each successful
			// send restarts the countdown from 120.
			time = WAITTIME;
			phone = etPhone.getText().toString().trim();
			
			if (TextUtils.isEmpty(phone)) {
				showToast(getResources().getString(R.string.register_input_phone));
			} else if (!Utils.isMobileNO(phone)) {
				showToast(getResources().getString(R.string.register_phone_error));
			} else {
				showWaitDialog();
				RequestParams params = new RequestParams();
				params.put("phone", phone);
				
				HttpUtils.getInstance().post(Constant.VerifyCode, params, new JsonHttpResponseHandler(){

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						
						LogUtils.d("send code success: "+response);
						
						hideWaitDialog();
						String msg = JsonUtils.getString(response, "msg");
						if(JsonUtils.getString(response, "code").equals("1")) {
							showToast(R.string.register_code_send_success);
							// The code goes by SMS and the server checks it on register; this marks one as sent
							ReceiveCode = phone;
							// Sends the first tick at once; handleMessage then reschedules itself
							// every 1000 ms until the count runs out.
							mHandler.sendEmptyMessage(0);
							btnGetCode.setEnabled(false);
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
						LogUtils.e("注册账号发送验证码失败: "+errorResponse);
						showToast("注册账号发送验证码失败: "+errorResponse);
					}
				});
			}
		}
	}
	
	/**
	 * Each message decrements time before showing it. After a reset to 120 the button first shows
	 * 119s and reaches 0s about 119 seconds later. One tick after that, time is -1, the button is
	 * re-enabled and ReceiveCode is cleared. If the activity is finishing, a tick does nothing and
	 * the chain stops.
	 */
	private Handler mHandler = new Handler() {
		  public void handleMessage(Message msg) {
		    if (!isFinishing()) {
		      time--;
		      if (time >= 0) {
		        btnGetCode.setText("重新发送（" + time + "s）");
		        mHandler.sendEmptyMessageDelayed(0, 1000);
		      } else {
		        btnGetCode.setText("再次发送验证码");
		        btnGetCode.setEnabled(true);
		        ReceiveCode="";
		      }
		    }
		  };
		};
	
	public void onClickDone(View v) {
		// All five fields are trimmed and stored in members because checkIsError reads those
		// members rather than the views.
		phone = etPhone.getText().toString().trim();
		code = etCode.getText().toString().trim();
		passwd = etPasswd.getText().toString().trim();
		passwdRepeat = etPasswdRepeat.getText().toString().trim();
		referencePhone = etReferencePhone.getText().toString().trim();
		
		if(!checkIsError()) {
			if(!Utils.isNetworkAvailable(sContext)) {
				showToast(R.string.no_use_net);
			} else {
				showWaitDialog();
				RequestParams params = new RequestParams();
				params.put("phone", phone);
				// Only the Utils.MD5Small result of the password is sent; the repeat field is used
				// solely for the local match check.
				params.put("psw", Utils.MD5Small(passwd));
				params.put("yzm", code);
				params.put("tphone", referencePhone+"");
				params.put("biaoshi", "Android");
				LogUtils.i("params: phone="+phone+", tphone="+referencePhone);
				
				HttpUtils.getInstance().post(Constant.Register, params, new JsonHttpResponseHandler(){

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						
						LogUtils.d("register: "+response);
						hideWaitDialog();
						String msg = JsonUtils.getString(response, "msg");
						// On code "1" the server's msg is shown and the activity closes; any other
						// code keeps the form open and shows msg.
						if(JsonUtils.getString(response, "code").equals("1")) {
							showToast(msg+"");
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
						LogUtils.e("注册账号失败: "+errorResponse+"  "+statusCode+"  "+headers+"  "+throwable);
						showToast("注册账号失败");
					}
				});
			}
		}
	}
	
	
	/**
	 * Returns true when a check fails, after toasting the first failing rule in this order: phone
	 * present and valid, code present, code still within its countdown, both passwords present and
	 * equal, referral phone empty or valid, agreement box ticked. It returns false only when every
	 * check passes.
	 */
	private boolean checkIsError() {
		boolean result = true;
		if (TextUtils.isEmpty(phone)) {
			showToast(R.string.register_input_phone);
		} else if (!Utils.isMobileNO(phone)) {
			showToast(R.string.register_phone_error);
		} else if (TextUtils.isEmpty(code)) {
			showToast(R.string.register_input_code);
		} else if (TextUtils.isEmpty(ReceiveCode)) {
			showToast(R.string.register_code_overdue);
		} else if (TextUtils.isEmpty(passwd) || TextUtils.isEmpty(passwdRepeat)) {
			showToast(R.string.register_input_passwd);
		} else if(!passwd.equals(passwdRepeat)) {
			showToast(R.string.register_the_same);
		} else if(!(Utils.isMobileNO(referencePhone) || TextUtils.isEmpty(referencePhone))) {
			showToast(R.string.register_reference_error);
		} else if(!cbIsAgree.isChecked()) {
			showToast("请阅读并接受《好园区用户协议》");
		} else {
			result = false;
		}
		return result;
	}
	
	public void onClickUserProtocol(View v) {
		if(!Utils.isNetworkAvailable(sContext)) {
			showToast(R.string.no_use_net);
		} else {
			// Opens Constant.RegisterProtocol in OpenUrlActivity with an empty title, and only
			// when the network check passes.
			Intent intent = new Intent(sContext, OpenUrlActivity.class);
	    	intent.putExtra("url", Constant.RegisterProtocol);
	    	intent.putExtra("title", "");
	    	startActivity(intent);
		}
	}
	
	public void onClickClose(View v) {
		finish();
	}
	
	public void onClickHaveAccount(View v) {
		finish();
	}
	
	/**
	 * The referral phone is stored under the same "reference_phone" key that initView reads; a
	 * null or empty value leaves the referral field visible.
	 */
	public static void start(Context context, String reference_phone) {
		Intent intent = new Intent(context, RegisterActivity.class);
		intent.putExtra("reference_phone", reference_phone);
		context.startActivity(intent);
	} 
	
}
