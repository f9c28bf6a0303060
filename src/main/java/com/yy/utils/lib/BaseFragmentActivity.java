/*
 * A base FragmentActivity with the same helper set as BaseActivity: it registers in
 * CalmefenApplication.mList, provides header setters for fixed ids, cached-user getters through
 * SPUtils, avatar loading and the isSuccess check. The public wait-dialog methods use DialogUtils,
 * with hideWaitDialog also clearing queued hide messages from fHandler. fHandler, onCreateDialog
 * and onPrepareDialog keep the ProgressDialog path keyed by DIALOG_WAIT and guarded by dialogId.
 */
package com.yy.utils.lib;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmefen.Constant;
import com.calmefen.CalmefenApplication;
import com.calmefen.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yy.utils.Dialog.DialogUtils;
import com.yy.utils.JsonUtils;
import com.yy.utils.SPUtils;
import com.yy.utils.ToastUtil;
import com.yy.utils.widget.RoundImageView;

import org.json.JSONObject;

public class BaseFragmentActivity extends FragmentActivity{

	
	/**
	 * These are the dialog id and the two fHandler message codes, with the same roles as in
	 * BaseActivity.
	 */
	private static final int	DIALOG_WAIT						= 102;
	private static final int	MSG_WHAT_SHOW_WAIT_DIALOG		= 104;
	private static final int	MSG_WHAT_HIDE_WAIT_DIALOG		= 105;
	public Context 				sContext;
	private String 				showMessage						= "";
	/**
	 * -1 while no Handler-driven wait dialog is showing, DIALOG_WAIT while one is.
	 */
	private int					dialogId						= -1;

	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every instance joins CalmefenApplication.mList; sContext stays null until the next
		// line, so the helpers need onCreate first.
		CalmefenApplication.mList.add(this);
		sContext=this;
	}
    
    public void showToast(String msg){
    	ToastUtil.showToast(sContext, msg);
    }
    



    
    /**
     * Attaches a finish-on-click listener to a view the caller has already found, which must be
     * non-null.
     */
    public void setBackListenser(View view){
    	view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    
    /**
     * The id must be present in the layout, because the view is used without a null check.
     */
    public void setBackListenser(int id){
		View v = findViewById(id);
    	v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    
    /**
     * Each header setter does nothing when its id is absent from the current layout.
     */
    public void setTitle(String title){
    	TextView tv=(TextView)findViewById(R.id.title);
    	if (tv!=null) {
    		tv.setText(title);
		}
    }
    
    @Override
	public void setTitle(int title) {
    	TextView tv=(TextView)findViewById(R.id.title);
    	if (tv!=null) {
    		// TextView.setText(int) resolves the string resource itself; super is not called, so
    		// the window title stays unchanged.
    		tv.setText(title);
		}
	}
    
    public void setTitleColor(int cid){
    	TextView tv=(TextView)findViewById(R.id.title);
    	if (tv!=null) {
    		// cid goes straight to setTextColor, so it must be an ARGB value such as 0xFF000000
    		// rather than a resource id, unlike the color resource that setBackgroundColor
    		// resolves.
    		tv.setTextColor(cid);
		}
    }
    
    public void setBackgroundColor(int id) {
		View v = findViewById(R.id.rl_head);
    	if(v != null) {
			v.setBackgroundColor(getResources().getColor(id));
		}
	}
    
    public void setBackArrow(int resId) {
		ImageView back = (ImageView) findViewById(R.id.back);
		if(back != null) {
			back.setImageResource(resId);
		}
	}
    
    
    public void showWaitDialog() {
		sendShowWaitDialogMsg("");
	}
    
    public boolean isSuccess(JSONObject response) {
		// Returns true only when the "code" string equals "1".
		if (JsonUtils.getString(response, "code").equals("1")) {
			return true;
		}else
			return false;
	}
	/**
	 * 显示等待对话框
	 */
	private void sendShowWaitDialogMsg(String waitMessage) {
		DialogUtils.showDialogForLoading(this, waitMessage, false);
	}

	/**
	 * 隐藏等待对话框
	 */
	private void sendHideWaitDialogMsg() {
		DialogUtils.hideDialogForLoading();
	}

	/**
	 * 显示等待对话框
	 * @param waitMessage
	 */
	public void showWaitDialog(String waitMessage) {
		sendShowWaitDialogMsg(waitMessage);
	}
	
	public void showWaitDialog(int resId) {
		sendShowWaitDialogMsg(getResources().getString(resId));
	}

	/**
	 * 隐藏等待框
	 */
	public void hideWaitDialog() {
		// Clears hide messages still queued on fHandler before hiding through DialogUtils, so an
		// older hide does not run later.
		fHandler.removeMessages(MSG_WHAT_HIDE_WAIT_DIALOG);
		sendHideWaitDialogMsg();
	}
	
	/**
	 * Handler
	 */
	public Handler fHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_WHAT_SHOW_WAIT_DIALOG:
					if (!isFinishing()) {
					// A repeated show is ignored until a hide resets dialogId to -1.
					if (dialogId == -1) {
						dialogId = DIALOG_WAIT;
						showDialog(DIALOG_WAIT);
					}
				}
				break;
			case MSG_WHAT_HIDE_WAIT_DIALOG:
				if (!isFinishing()) {
					if (dialogId == DIALOG_WAIT) {
						dialogId = -1;
						try {
							// dismissDialog throws for an id never shown, and that exception is
							// swallowed.
							dismissDialog(DIALOG_WAIT);
						} catch (Exception ex) {
						}
					}
				}
				break;
			}
		};
	};
	
    /*
    * 获取用户相关本地缓存
    */
    public String getUid(){
    	// Each getter returns the SPUtils value under one Constant key, or "" when nothing is
    	// stored.
    	return SPUtils.getString(sContext, Constant.User_Id, "");
    }
    
    public String getUserInfoId() {
		return SPUtils.getString(sContext, Constant.UserInfo_Id,"");
	}
    
    public String getPhotoUrl(){
    	return SPUtils.getString(sContext, Constant.User_Photo_Url,"");
    }
    
    public String getUserName(){
    	return SPUtils.getString(sContext, Constant.User_Name,"");
    }
    
    public String getNickName(){
    	return SPUtils.getString(sContext, Constant.Nick_Name,"");
    }
    
    
    public String getAccount(){
    	return SPUtils.getString(sContext, Constant.User_Account,"");
    }
    
    public void setPhotoByUrl(String url,RoundImageView riv){
    	ImageLoader.getInstance().displayImage(url, riv, CalmefenApplication.getUserPhoeoOption());
    }
    
    public void setPhotoByUrl(RoundImageView riv){
    	ImageLoader.getInstance().displayImage(getPhotoUrl(), riv, CalmefenApplication.getUserPhoeoOption());
    }
    
	@Override 
	protected void onPrepareDialog(int id, Dialog dialog) { 
		super.onPrepareDialog(id, dialog);
		// Refreshes the message before each display of the cached dialog.
		if (id == DIALOG_WAIT) {
			if(!TextUtils.isEmpty(showMessage)){
				((ProgressDialog) dialog).setMessage(showMessage);
			}else {
				((ProgressDialog) dialog).setMessage("");
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_WAIT:
		    ProgressDialog progressDialog = new ProgressDialog(this);
		    dialog = progressDialog;
		    if (!TextUtils.isEmpty(showMessage)) {
		    	progressDialog.setMessage(showMessage);
		    }else {
		    	progressDialog.setMessage("");
		    }
		    progressDialog.setIndeterminate(true);
		    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back is consumed and routed to hideWaitDialog; every other key falls
					// through.
					if(keyCode==KeyEvent.KEYCODE_BACK){
						hideWaitDialog();
						return true;
					}
					return false;
				}
			});
		    // Cancelable, unlike BaseActivity's wait dialog; Back still never cancels it, because
		    // the key listener consumes that key first.
		    progressDialog.setCancelable(true);
			break;
		default:
			// Ids other than DIALOG_WAIT go to the FragmentActivity default.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
    @Override
	protected void onResume() {
		super.onResume();
	}
    
    @Override
	protected void onPause() {
		super.onPause();
	}

}
