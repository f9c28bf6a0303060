/*
 * Shows a landing screen with back navigation that sends the user either to LoginActivity or to
 * registration.
 */
package com.calmefen.tab1_login_register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calmefen.R;
import com.yy.utils.lib.BaseActivity;

public class RegisterGiveGiftActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_give_gift_activity);
		initView();
	}
	
	private void initView() {
		setTitle("我的优惠券");
		setBackListenser(R.id.back);
	}
	
	public void onClickLogin(View v) {
		startActivity(new Intent(this, LoginActivity.class));
	}
	
	public void onClickRegister(View v) {
		// The phone extra this screen was started with becomes the referral phone, so
		// RegisterActivity prefills and hides its referral field when that value is non-empty.
		RegisterActivity.start(this, getIntent().getStringExtra("phone"));
	}
	
	public static void start(Context context, String phone) {
		Intent intent = new Intent(context, RegisterGiveGiftActivity.class);
		intent.putExtra("phone", phone);
		context.startActivity(intent);
	}
}
