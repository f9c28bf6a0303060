/*
 * Lets the signed-in user change avatar, nickname and password, each through a dialog followed by
 * server calls. The avatar comes from the camera or gallery through startActivityForResult, is
 * compressed and uploaded as a file, and the returned image address is then bound to the user in a
 * second request. Name and password changes post the stored user id with the new value, and a
 * response code of "1" counts as success. Successful avatar and name changes are written to shared
 * preferences and shown through updateInfo or setPhotoByUrl.
 */
package com.calmefen.member_center;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calmefen.Constant;
import com.calmefen.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.utils.BitmapUtils;
import com.yy.utils.Common.CommonDialog;
import com.yy.utils.Common.CommonHttpPost;
import com.yy.utils.HttpUtils;
import com.yy.utils.JsonUtils;
import com.yy.utils.LogUtils;
import com.yy.utils.SPUtils;
import com.yy.utils.SystemUtils;
import com.yy.utils.ToastUtil;
import com.yy.utils.Utils;
import com.yy.utils.lib.BaseActivity;
import com.yy.utils.widget.RoundImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONObject;

public class ModifyUserInfoActivity extends BaseActivity {

	private RoundImageView rivPhoto;
	private TextView tvName;
	
	/**
	 * Request codes for the camera and gallery results, matched again in onActivityResult.
	 */
	private final int PAIZHAO = 111;
	private final int PICK = 112;
	/**
	 * MediaStore entry created just before the camera launches; it is the fallback source when a
	 * result carries no data URI.
	 */
	private Uri photoUri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_user_info_activity);
		
		initView();
	}

	private void initView() {
		setTitle(R.string.modify_user_info);
		setTitleColor(R.color.black);
		setBackArrow(R.drawable.arrow_left_black);
		setBackgroundColor(R.color.white);
		setBackListenser(R.id.back);
		
		tvName = (TextView) findViewById(R.id.tv_name);
		rivPhoto = (RoundImageView) findViewById(R.id.riv_photo);
		
		updateInfo();
	}

	public void onClickModifyPhoto(View v){
		new CommonDialog(sContext, R.layout.dialog_modify_photo) {
			
			@Override
			public void btnOnClick(View v) {
				// View id 1 launches the camera and id 2 the gallery; any other id does nothing.
				switch (v.getId()) {
				case 1:// 拍照
					Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The timestamp only titles the new MediaStore row; the camera writes the
					// picture to the inserted URI passed as EXTRA_OUTPUT.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
					String filename = dateFormat.format(new Date());

					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.TITLE, filename);
					photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

					intent1.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					startActivityForResult(intent1, PAIZHAO);
					
					break;
				case 2:// 从相册中
					Intent intent2 = new Intent(Intent.ACTION_PICK);
					intent2.setType("image/*");
					startActivityForResult(intent2, PICK);
					break;
				}
				
			}
			
		};
	 }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result except cancel is handled; for both request codes the URI in the returned
		// Intent wins, and photoUri is used only when that is absent.
		if (resultCode != RESULT_CANCELED) {
			if (requestCode == PAIZHAO) {  // 拍照
				Uri uri = null;
				if (data != null && data.getData() != null) {
					uri = data.getData();
				}
				if (uri == null && photoUri != null) {
					uri = photoUri;
				}
				// The chosen URI is turned into a file path for compression and upload.
				uploadPhoeo(SystemUtils.getPath(sContext, uri));
				
			} else if (requestCode == PICK) {   // 相册中选择
				Uri uri = null;
				if (data != null && data.getData() != null) {
					uri = data.getData();
				}
				if (uri == null && photoUri != null) {
					uri = photoUri;
				}
				uploadPhoeo(SystemUtils.getPath(sContext, uri));
			}
		}
	}
	
	/**
	 * Runs two chained posts: the compressed file goes to the upload page, and that response's
	 * imagery field is sent as pathImg with the uid to the profile endpoint. The wait dialog shown
	 * here is hidden in the second post's success handler, or in the catch when the file is not
	 * found.
	 */
	private void uploadPhoeo(String path) {
		showWaitDialog();
		LogUtils.d("path: " + path);
		RequestParams params = new RequestParams();
		final String picUrlUpload = "http://www.member-portal.example/WebUploader.html";
		String picUrl;
		try {
			// compressImage receives the source path and 30 and returns the path of the file
			// attached as img.
			picUrl = BitmapUtils.compressImage(sContext, path, 30);
			params.put("img", new File(picUrl));
			LogUtils.i("pic path: " + picUrl);
			LogUtils.i("start upload.....");
			new CommonHttpPost(picUrlUpload, params) {
				
				@Override
				public void success(JSONObject response) {
					String url = JsonUtils.getString(response, "imagery");
					
					RequestParams imgParams = new RequestParams();
					imgParams.put("uid", getUid());
					imgParams.put("pathImg", url);
					
					new CommonHttpPost("http://www.member-portal.example/app/appInterface!upload.action", imgParams) {
						
						@Override
						public void success(JSONObject response) {
							hideWaitDialog();
							String code = JsonUtils.getString(response, "code");
							String msg = JsonUtils.getString(response, "msg");
							String img = JsonUtils.getString(response, "imagery");
							ToastUtil.showToast(sContext, "" +msg);
							
							LogUtils.d("upload pic success: " +response);
							// The stored photo address is replaced with imagery from this second
							// response, not the first, and the avatar reloads from it; the server
							// message is toasted whatever the code.
							if (code.equals("1")) {  // success
								SPUtils.putString(sContext, Constant.User_Photo_Url, img);
								setPhotoByUrl(img, rivPhoto);
							}
						}
					};
					
				}
			};
		} catch (FileNotFoundException e) {
			hideWaitDialog();
			ToastUtil.showToast(sContext, "文件没有找到");
			LogUtils.d("error: " +e.toString());
			e.printStackTrace();
		}
	}

	public void onClickModifyName(View v){
		changeName();
	}
	/**
	 * Shows a prompt with a fresh EditText; a blank or whitespace-only entry reopens the prompt
	 * with a toast, otherwise the trimmed name is sent.
	 */
	private void changeName(){
		final EditText et = new EditText(this);
		new CommonDialog(this, "请输入新昵称: ", et) {
			
			@Override
			public void btnOnClick(View v) {
				String name = ((EditText)v).getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					changeName();
					showToast("请输入新昵称");
				}else{
					modifyName(name);
				}
			}
		};
	}
	/**
	 * Posts uid and realName; only on code 1 is Nick_Name saved and the screen refreshed, while
	 * msg is toasted in both cases.
	 */
	private void modifyName(final String newName){
		showWaitDialog();
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(this, Constant.User_Id));
		params.put("realName", newName);
		new CommonHttpPost(Constant.ModifyName, params) {
			
			@Override
			public void success(JSONObject response) {
				hideWaitDialog();
				String code = JsonUtils.getString(response, "code");
				String msg = JsonUtils.getString(response, "msg");
				
				if (code.equals("1")) {  // 成功
					showToast(msg);
					SPUtils.putString(sContext, Constant.Nick_Name, newName);
					updateInfo();
				}else{
					showToast(msg);
				}
				
			}
		};
	}
	
	public void onClickModifyPasswd(View v){
		modifyPasswd("");
	}
	/**
	 * defaultPasswd pre-fills the first field when the dialog reopens: after a mismatch the first
	 * entry is kept and the repeat field starts empty, while an empty field reopens both fields
	 * blank.
	 */
	private void modifyPasswd(String defaultPasswd){
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_modify_passwd, null);
		final EditText etPasswd = (EditText) view.findViewById(R.id.et_passwd);
		final EditText etPasswdRepeat = (EditText) view.findViewById(R.id.et_passwd_repeat);
		etPasswd.setText(defaultPasswd);
		
		new AlertDialog.Builder(this).setTitle("请输入新密码: ")
		.setIcon(android.R.drawable.ic_dialog_info).setView(view)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String passwd = etPasswd.getText().toString().trim();
				String passwdRepeat = etPasswdRepeat.getText().toString().trim();
				if (TextUtils.isEmpty(passwd) || TextUtils.isEmpty(passwdRepeat)) {
	    			showToast(R.string.register_input_passwd);
	    			modifyPasswd("");
				}else if (!passwd.equals(passwdRepeat)) {
					showToast(R.string.register_the_same);
					modifyPasswd(passwd);
				} else {
					updatePasswd(passwd);
				}
			}
		})
		.setNegativeButton("取消", null).show();
	}
	private void updatePasswd(String newPasswd){
		showWaitDialog();
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(this, Constant.User_Id));
		// The password is sent as the MD5Small digest of the trimmed entry, never as plain text.
		params.put("pwd", Utils.MD5Small(newPasswd));
		
		HttpUtils.getInstance().post(Constant.ModifyPasswd, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				hideWaitDialog();
				LogUtils.d("modify passwd on success: " +response);
				
				String code = JsonUtils.getString(response, "code");
				String msg = JsonUtils.getString(response, "msg");
				
				// Both branches show the server message; a password update changes no local state.
				if (code.equals("1")) {  // 成功
					showToast(msg);
				} else {
					showToast(msg);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// On failure the wait dialog is dismissed and the error body is logged, with no
				// toast.
				hideWaitDialog();
				LogUtils.e("修改密码出错: " +errorResponse);
			}
			
		});
	}
	
	/**
	 * Refreshes name and avatar from the base-class getters; runs once at start and again after a
	 * successful rename.
	 */
	private void updateInfo(){
		tvName.setText(getNickName());
		setPhotoByUrl(getPhotoUrl(), rivPhoto);
	}
}
