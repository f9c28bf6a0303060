/*
 * Collects a review of an order: four star ratings and a text comment, posted with the order and
 * settlement ids that start put in the Intent. initView chooses the endpoint. When both month and
 * subOrderNum are empty, it uses the Constant order endpoint and hides the month and number
 * labels. Otherwise it shows the labels, uses the sub-order endpoint, and onClickAppraise also
 * sends suboid. On success the screen sets the static isAppraise flag and finishes.
 */
package com.calmefen.member_center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calmefen.Constant;
import com.calmefen.R;
import com.loopj.android.http.RequestParams;
import com.yy.utils.Common.CommonHttpPost;
import com.yy.utils.JsonUtils;
import com.yy.utils.Utils;
import com.yy.utils.lib.BaseActivity;

import org.json.JSONObject;

public class AppraiseActivity extends BaseActivity {
	private EditText etAppraise;
	private RatingBar rb,rb1,rb2,rb3;
	
	private String subOrderId,subOrderNum,month;
	private TextView tvMonth,tvNum;
	private String url;
	
	/**
	 * Static, so its value outlives this screen. It is set true after a successful review and is
	 * never reset here.
	 */
	public static boolean isAppraise;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appraise_activity);
		initView();
	}

	private void initView() {
		setBackListenser(R.id.back);
		rb = (RatingBar) findViewById(R.id.tv_ratingbar_ztmyd);
		rb1 = (RatingBar) findViewById(R.id.tv_ratingbar_fysd);
		rb2 = (RatingBar) findViewById(R.id.tv_ratingbar_fwtd);
		rb3 = (RatingBar) findViewById(R.id.tv_ratingbar_xjb);
		etAppraise = (EditText) findViewById(R.id.et_appraise);
		subOrderId=getIntent().getStringExtra("subOrderId");
		subOrderNum=getIntent().getStringExtra("subOrderNum");
		month=getIntent().getStringExtra("month");
		tvMonth=(TextView) findViewById(R.id.tv_month);
		tvNum=(TextView) findViewById(R.id.tv_num);
		
		// The whole-order case needs both values empty; one non-empty value selects the sub-order
		// case.
		if(TextUtils.isEmpty(month)&&TextUtils.isEmpty(subOrderNum)){
			tvMonth.setVisibility(View.INVISIBLE);
			tvNum.setVisibility(View.INVISIBLE);
			url = Constant.MyOrderAppraise;
		}
		else{
			// The label wraps the month, so month "3" shows as 第3个月.
			tvMonth.setText("第"+month+"个月");
			tvNum.setText(subOrderNum);
			url = "http://www.mall.example/app/appInterfaceUser!orderDetailEvaluate.action";
		}

	}

	public void onClickAppraise(View v) {
		RequestParams params = new RequestParams();
		params.put("oid", getIntent().getStringExtra("oid"));
		params.put("uid", getUid());
		params.put("settlementId", getIntent().getStringExtra("sid"));
		// Ratings are floats and the cast drops any fraction, so 3.5 stars goes out as "3".
		params.put("serviceLevel", ((int)rb.getRating())+"");
		params.put("serviceLevel1",((int)rb1.getRating())+"" );
		params.put("serviceLevel2",((int)rb2.getRating())+"" );
		params.put("serviceLevel3", ((int)rb3.getRating())+"");
		// The comment text passes through Utils.getUTF8 before it is sent.
		params.put("description", Utils.getUTF8(etAppraise.getText().toString().trim()));
		
		// This is the negation of the test in initView, so suboid is sent exactly when the
		// sub-order endpoint was chosen.
		if (!TextUtils.isEmpty(month)||!TextUtils.isEmpty(subOrderNum)) {
			params.put("suboid", subOrderId);
		}
		
		new CommonHttpPost(this, url, params) {
			@Override
			public void success(JSONObject response) {
				// The server message is shown whether or not the review was accepted.
				showToast(JsonUtils.getString(response, "msg"));
				if(isSuccess(response)){
					isAppraise=true;
					finish();
				}
			}
		};
	}

	public static void start(Context context, String oid, String settlementId,String subOrderId,String subOrderNum,String month) {
		Intent intent = new Intent(context, AppraiseActivity.class);
		intent.putExtra("oid", oid);
		intent.putExtra("sid", settlementId);
		intent.putExtra("subOrderId", subOrderId);
		intent.putExtra("subOrderNum", subOrderNum);
		intent.putExtra("month", month);
		context.startActivity(intent);
	}
}
