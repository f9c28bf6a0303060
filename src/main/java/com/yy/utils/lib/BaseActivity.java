/*
 * A base Activity giving subclasses shared helpers: it registers each instance in
 * CalmefenApplication.mList, sets header views found by fixed ids, reads cached user fields
 * through SPUtils, loads avatars with ImageLoader and checks server responses. The public
 * wait-dialog methods go through DialogUtils. Beside them sit a Handler, onCreateDialog and
 * onPrepareDialog, which form a second, ProgressDialog-based path keyed by DIALOG_WAIT and guarded
 * by dialogId. sContext is set in onCreate, so any helper that reads it needs onCreate to have run
 * first.
 */
package com.yy.utils.lib;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class BaseActivity extends Activity{

	/**
	 * DIALOG_WAIT is the dialog id used by showDialog, dismissDialog, onCreateDialog and
	 * onPrepareDialog; the two MSG_WHAT values are the message codes fHandler switches on.
	 */
	private static final int	DIALOG_WAIT						= 102;
	private static final int	MSG_WHAT_SHOW_WAIT_DIALOG		= 104;
	private static final int	MSG_WHAT_HIDE_WAIT_DIALOG		= 105;
	/**
	 * Holds this activity once onCreate runs and stays null before then, so the toast and SPUtils
	 * helpers that read it must not be called earlier.
	 */
	public Context 				sContext;
	/**
	 * Message text for the DIALOG_WAIT ProgressDialog; when it is empty, the dialog's message is
	 * set to an empty string instead.
	 */
	private String 				showMessage						= "";
	/**
	 * Set to -1 when no Handler-driven wait dialog is showing and to DIALOG_WAIT while one is, so
	 * a repeated show is ignored and a hide only dismisses what was shown.
	 */
	private int					dialogId						= -1;
	


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every instance is added to the application-wide CalmefenApplication.mList.
		CalmefenApplication.mList.add(this);
		sContext=this;
	}
    
    public void showToast(String msg){
    	ToastUtil.showToast(sContext, msg);
    }
    
    public void showToast(int id){
    	ToastUtil.showToast(sContext,getString(id));
    }

    
    /**
     * The id must exist in the current layout, because the found view is used without a null
     * check; a click on it closes this activity.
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
     * The header setters look up fixed ids in whatever layout is set and do nothing when that id
     * is absent, so they take effect only after setContentView.
     */
    public void setTitle(String title){
    	TextView tv=(TextView)findViewById(R.id.title);
    	if (tv!=null) {
    		tv.setText(title);
		}
    }
    
    /**
     * Puts the string resource into the R.id.title TextView and does not call super, so the window
     * title itself is left unchanged.
     */
    @Override
	public void setTitle(int titleId) {
    	TextView tv=(TextView)findViewById(R.id.title);
    	if (tv!=null) {
    		tv.setText(sContext.getResources().getString(titleId));
		}
	}
    
    /**
     * cid is a color resource id, resolved through getResources().getColor, not a raw color value.
     */
    public void setTitleColor(int cid){
    	TextView tv=(TextView)findViewById(R.id.title);
    	if (tv!=null) {
    		tv.setTextColor(getResources().getColor(cid));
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
    
    /**
     * Makes tv_right visible before setting its text; it stays visible until
     * setRightTextVisible(false) is called.
     */
    public void setRightText(String title){
    	TextView tv=(TextView)findViewById(R.id.tv_right);
    	if (tv!=null) {
    		tv.setVisibility(View.VISIBLE);
    		tv.setText(title);
		}
    }
    
    public void setRightText(int id) {
		TextView tv = (TextView) findViewById(R.id.tv_right);
		if(tv != null) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(getResources().getString(id));
		}
	} 
    
    public void setRightTextColor(int cid){
    	TextView tv=(TextView)findViewById(R.id.tv_right);
    	if (tv!=null) {
    		tv.setTextColor(getResources().getColor(cid));
		}
    }
    
    public void setRightTextVisible(boolean b){
    	TextView tv=(TextView)findViewById(R.id.tv_right);
    	if (tv!=null) {
    		// false uses GONE rather than INVISIBLE, so the view also gives up its layout space.
    		tv.setVisibility(b ? View.VISIBLE : View.GONE);
		}
    }
    
    public void setRightListener(View.OnClickListener listener){
    	TextView tv=(TextView)findViewById(R.id.tv_right);
    	if (tv!=null) {
    		tv.setOnClickListener(listener);
		}
    }

    /*
    * 获取用户相关本地缓存
    */
    public String getUid(){
    	// Each user getter returns the value SPUtils holds under one Constant key, with "" as the
    	// default when nothing has been stored.
    	return SPUtils.getString(sContext, Constant.User_Id, "");
    }
    
    public String getUserInfoId() {
		return SPUtils.getString(sContext, Constant.UserInfo_Id,"");
	}
    
    public String getUserPhone(){
    	// The phone number is read from the same Constant.User_Name entry that getUserName uses.
    	return getUserName();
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
    	// ImageLoader loads the image asynchronously into the view, using the shared avatar
    	// options from CalmefenApplication.
    	ImageLoader.getInstance().displayImage(url, riv, CalmefenApplication.getUserPhoeoOption());
    }
    
    public void setPhotoByUrl(RoundImageView riv){
    	// Uses the cached URL from getPhotoUrl, so an empty cache passes "" as the URL.
    	ImageLoader.getInstance().displayImage(getPhotoUrl(), riv, CalmefenApplication.getUserPhoeoOption());
    }


    /**
	 * 显示等待对话框
	 */
	public void showWaitDialog() {
		// Every showWaitDialog overload ends in DialogUtils.showDialogForLoading, not in fHandler.
		sendShowWaitDialogMsg("");
	}

	public boolean isSuccess(JSONObject response) {
		// Returns true only when the "code" field's string is exactly "1": for example
		// {"code":"1"} gives true and {"code":"0"} gives false.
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
	 * 发送隐藏等待对话框消息
	 */
	private void sendHideWaitDialogMsg() {
		// Drops any hide message still queued, so at most one is pending when the new one is sent.
		fHandler.removeMessages(MSG_WHAT_HIDE_WAIT_DIALOG);
		Message msg = new Message();
		msg.what = MSG_WHAT_HIDE_WAIT_DIALOG;
		fHandler.sendMessage(msg);
	}

	/**
	 * Handler
	 */
	public Handler fHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_WHAT_SHOW_WAIT_DIALOG:
					// Nothing is shown or dismissed once the activity is finishing, so the window
					// being torn down is not touched.
					if (!isFinishing()) {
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
						// dismissDialog throws when the id was never shown through showDialog;
						// that exception is swallowed here.
						try {
							dismissDialog(DIALOG_WAIT);
						} catch (Exception ex) {
						}
					}
				}
				break;
			}
		};
	};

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
		// Pairs with showWaitDialog through DialogUtils and leaves fHandler and dialogId
		// unchanged.
		DialogUtils.hideDialogForLoading();
	}


	@Override 
	protected void onPrepareDialog(int id, Dialog dialog) { 
		super.onPrepareDialog(id, dialog);
		// Runs before every display of a managed dialog, while onCreateDialog runs only the first
		// time, so this refreshes the message from showMessage on later shows.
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
		    // The Activity keeps this ProgressDialog after creating it and reuses it on later
		    // showDialog(DIALOG_WAIT) calls.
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
					// The Back key is consumed and sent to hideWaitDialog; every other key returns
					// false and is handled as usual.
					if(keyCode==KeyEvent.KEYCODE_BACK){
						hideWaitDialog();
						return true;
					}
					return false;
				}
			});
		    // Not cancelable, so Back and other cancel paths do not close it; Back is handled by
		    // the key listener above.
		    progressDialog.setCancelable(false);
			break;
		default:
			// Any other id gets the Activity default.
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
