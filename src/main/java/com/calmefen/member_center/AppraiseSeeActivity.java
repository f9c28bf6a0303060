/*
 * Displays a review already left for a sub-order, using the same four rating bars and text field
 * as the review form. initView binds the views, reads eid, oid and sid from the Intent and then
 * calls getData. getData fetches the review and, on success, fills the month label, order number,
 * comment and four ratings from the nested "subOrder" object of the reply. On any other reply it
 * shows the server message.
 */
package com.calmefen.member_center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calmefen.R;
import com.loopj.android.http.RequestParams;
import com.yy.utils.Common.CommonHttpGet;
import com.yy.utils.JsonUtils;
import com.yy.utils.Utils;
import com.yy.utils.lib.BaseActivity;

import org.json.JSONObject;

public class AppraiseSeeActivity extends BaseActivity {
	private EditText etAppraise;
	private RatingBar rb,rb1,rb2,rb3;
	
	private String subOrderId,subOrderNum,month;
	private TextView tvMonth,tvNum;
	private String eid,oid,sid;
	
	public static boolean isAppraise;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appraise_see_activity);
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

		eid=getIntent().getStringExtra("eid");
		oid=getIntent().getStringExtra("oid");
		sid=getIntent().getStringExtra("sid");
		// The request starts only after the views are bound, so the callbacks can write to them.
		getData();
	}
	
	private void getData() {
		RequestParams params = new RequestParams();
		params.put("eid", eid);
		params.put("orderid", oid);
		// The value that start stores as sid is sent here under the name suboid.
		params.put("suboid", sid);
		new CommonHttpGet(this, "http://www.mall.example/app/appInterfaceUser!orderDetailviewEvaluate.action", params) {
			@Override
			public void success(JSONObject response) {
				if(isSuccess(response)){
					// All values come from the nested subOrder object; for example, a month of "2"
					// shows as 第2个月 and the order number is prefixed with 编码：.
					tvMonth.setText("第"+JsonUtils.getSecondJsonString(response, "subOrder", "month")+"个月");
					tvNum.setText("编码："+JsonUtils.getSecondJsonString(response, "subOrder", "orderNum"));
					
					// Concatenating with the empty string means a null result is shown as the text
					// "null" rather than being passed to setText as null.
					etAppraise.setText(""+JsonUtils.getSecondJsonString(response, "subOrder", "bewrite"));
					// pingjia1 to pingjia4 fill the four rating bars in order; each string is
					// converted with Utils.stringToDouble and narrowed to float.
					rb.setRating((float) Utils.stringToDouble(JsonUtils.getSecondJsonString(response, "subOrder", "pingjia1")));
					rb1.setRating((float) Utils.stringToDouble(JsonUtils.getSecondJsonString(response, "subOrder", "pingjia2")));
					rb2.setRating((float) Utils.stringToDouble(JsonUtils.getSecondJsonString(response, "subOrder", "pingjia3")));
					rb3.setRating((float) Utils.stringToDouble(JsonUtils.getSecondJsonString(response, "subOrder", "pingjia4")));
				}
				else{
					showToast(""+JsonUtils.getString(response, "msg"));
				}
			}
		};
	}

	/**
	 * The three ids are stored as extras and read back in initView.
	 */
	public static void start(Context context, String eid,String oid,String sid) {
		Intent intent = new Intent(context, AppraiseSeeActivity.class);
		intent.putExtra("eid", eid);
		intent.putExtra("oid", oid);
		intent.putExtra("sid", sid);
		context.startActivity(intent);
	}
}
