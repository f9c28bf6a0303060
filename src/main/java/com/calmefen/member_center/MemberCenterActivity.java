/*
 * Shows the member hub: a profile header with avatar and nickname, eight labelled menu rows that
 * each open another screen, and a logout button. initView relabels each row's inner TextView from
 * itemId and gives it a numeric view id equal to its array index. One shared click listener turns
 * that id into the target screen, and the name and header both get id 8 for profile editing.
 * onResume reloads nickname and avatar, so changes made on the profile screen show on return.
 */
package com.calmefen.member_center;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmefen.Constant;
import com.calmefen.R;
import com.yy.utils.SPUtils;
import com.yy.utils.lib.BaseActivity;
import com.yy.utils.widget.RoundImageView;

public class MemberCenterActivity extends BaseActivity{
	
	private RoundImageView rivPhoto;
	private TextView tvName;
	private LinearLayout llUserInfo;
	private View v;
	
	/**
	 * Row container ids and label string ids are parallel arrays: entry i of subId gets the text
	 * itemId[i] and click code i, so both must keep the same length and order as cases 0 to 7 in
	 * the listener.
	 */
	private int[] subId = {R.id.id_sub_cash_to_bank,R.id.id_sub_my_ticheng,R.id.id_sub_my_score,
			R.id.id_sub_my_coupons,R.id.id_sub_my_order,R.id.id_sub_trading,R.id.id_sub_my_favorite,R.id.id_sub_address_manage};
	private int[] itemId = {R.string.sub_cash_to_bank,R.string.sub_my_ticheng,R.string.sub_my_score,
			R.string.sub_my_coupons,R.string.sub_my_order,R.string.sub_my_trading,R.string.sub_my_favorite,R.string.sub_address_manage};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_center_activity);
		
		initView();
	}
	
	private void initView() {
		setTitle(R.string.member_center_title);
		setBackListenser(R.id.back);
		
		rivPhoto = (RoundImageView) findViewById(R.id.riv_photo);
		v = findViewById(R.id.id_sub_name);
		tvName = (TextView) v.findViewById(R.id.tv_item);
		// The name text and the header are both re-tagged with id 8, so a tap on either one
		// reaches case 8 and opens the profile editor.
		tvName.setId(8);
		tvName.setOnClickListener(new onMyListener());
		
		llUserInfo = (LinearLayout) findViewById(R.id.ll_user_info);
		llUserInfo.setId(8);
		llUserInfo.setOnClickListener(new onMyListener());
		
		for (int i = 0; i < subId.length; i++) {
			v = findViewById(subId[i]);
			TextView tv = (TextView) v.findViewById(R.id.tv_item);
			// setId replaces the layout id with the loop index; each row's TextView is looked up
			// by R.id.tv_item first, before its id is overwritten.
			tv.setId(i);
			tv.setOnClickListener(new onMyListener());
			tv.setText(getResources().getString(itemId[i]));
		}
	}
	
	/**
	 * Confirming sets the login flag to false, blanks each stored user field in shared preferences
	 * and closes this screen; cancelling leaves everything as it was.
	 */
	public void onClickExitAccount(View v) {
		new AlertDialog.Builder(this,R.style.style_dialog_my).setTitle("是否退出账号？")
		.setIcon(android.R.drawable.ic_dialog_info).setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//清除数据
				SPUtils.putBoolean(sContext, Constant.IS_LOGIN, false);
				SPUtils.putString(sContext, Constant.User_Id, "");
				SPUtils.putString(sContext, Constant.User_Name, "");
				SPUtils.putString(sContext, Constant.Nick_Name, "");
				SPUtils.putString(sContext, Constant.User_Account, "");
				SPUtils.putString(sContext, Constant.User_Photo_Url, "");
				SPUtils.putString(sContext, Constant.UserInfo_Id, "");
				SPUtils.putString(sContext, Constant.Sign_IsFirstIn, "");
				
				finish();
			}
		}).setNegativeButton("取消", null).show();
	}
	
	class onMyListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case 0:
				ToMyBankCard.start(MemberCenterActivity.this);
				break;
			case 1:
				MyTichengActivity.start(MemberCenterActivity.this);
				break;
			case 2:
				MyScoreActivity.start(sContext, "我的积分");
				break;
			case 3:
				MyCouponActivity.start(sContext);
				break;
			case 4:
				MyOrder.start(sContext);
				break;
			case 5:
				TradingRecordActivity.start(sContext);
				break;
			case 6:   // 我的收藏
				MyFavorite.start(sContext);
				break;
			case 7:   // 地址管理
				AddressManageActivity.start(sContext);
				break;
			case 8:   // 修改用户信息
				startActivity(new Intent(sContext, ModifyUserInfoActivity.class));
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		tvName.setText(getNickName());
		setPhotoByUrl(getPhotoUrl(), rivPhoto);
	}
}
