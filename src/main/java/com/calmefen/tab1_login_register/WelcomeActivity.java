/*
 * Splash screen that shows a saved or bundled image for two seconds, then opens GuideActivity or
 * MainActivity depending on the "is_first_in" flag held in SPUtils. While waiting, it requests
 * Constant.MyYue for the current user and caches the returned userinfo account under
 * Constant.User_Account.
 */
package com.calmefen.tab1_login_register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.calmefen.Constant;
import com.calmefen.CalmefenApplication;
import com.calmefen.MainActivity;
import com.calmefen.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yy.utils.Common.CommonHttpGet;
import com.yy.utils.FileUtils;
import com.yy.utils.JsonUtils;
import com.yy.utils.SPUtils;
import com.yy.utils.Utils;
import com.yy.utils.lib.BaseActivity;

import org.json.JSONObject;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends BaseActivity {

	private ImageView img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);
		img = (ImageView) findViewById(R.id.img);
		
		// The image file name is kept in SPUtils under "welcome_img_name"; if no such file exists
		// under the CalmeFen folder, the bundled welcome drawable is used instead.
		String name = SPUtils.getString(this, "welcome_img_name");
		if(FileUtils.isFileExist("CalmeFen", name)) {
			ImageLoader.getInstance().displayImage("file:///" + FileUtils.SDCardPathRoot + "CalmeFen"+name, img, CalmefenApplication.getWelcomeImgOption());
		} else {
			img.setBackgroundResource(R.drawable.welcome);
		}
		
		// When a stored version_code exists and differs from the running app's version code,
		// is_first_in is reset so the guide shows again after an update. With no stored value the
		// flag is left alone.
		if(!TextUtils.isEmpty(SPUtils.getString(sContext, "version_code", "")) && !SPUtils.getString(sContext, "version_code", "").equals(Utils.getAppVersionCode(sContext))) {
			SPUtils.putBoolean(sContext, "is_first_in", false);
		} 
		
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// is_first_in defaults to false, so a fresh install with no saved flag goes to the
				// guide. Both branches finish this screen so that Back does not return to it.
				if (!SPUtils.getBoolean(WelcomeActivity.this,"is_first_in", false)) {
					Intent it = new Intent();
					it.setClass(WelcomeActivity.this, GuideActivity.class);
					startActivity(it);
					overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					finish();
					
				} else {		
					Intent it = new Intent();
					it.setClass(WelcomeActivity.this, MainActivity.class);
					startActivity(it);
					finish();
				}
			}

		}, 2000);
		
		getYue();
	}

	/**
	 * Runs at once, alongside the two-second delay, and only when getUid is non-empty; the
	 * navigation does not wait for it.
	 */
	private void getYue() {
        if(!TextUtils.isEmpty(getUid())) {
        	RequestParams params = new RequestParams();
        	params.put("uid", getUid());
        	new CommonHttpGet(Constant.MyYue, params) {
        		
        		@Override
        		public void success(JSONObject response) {
        			if(isSuccess(response)) {
        				SPUtils.putString(sContext, Constant.User_Account, JsonUtils.getSecondJsonString(response, "userinfo", "account"));
        			}
        		}
        	};
        }
	}

}
