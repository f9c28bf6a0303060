/*
 * Submits a refund request for one order. On creation it fetches the order's refundable sub-orders
 * by oid and lists them by month and code. Building each row also appends its sid to subOrderIds,
 * so the submit sends every listed sub-order. onClickDone collects the ticked reason checkboxes by
 * position and posts them with the trimmed free text. On success it sets the static
 * isShenqingTuikuan flag before closing, and MyOrderDetails reads that flag in onResume.
 */
package com.calmefen.member_center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calmefen.R;
import com.loopj.android.http.RequestParams;
import com.yy.utils.Common.CommonHttpGet;
import com.yy.utils.Common.CommonHttpPost;
import com.yy.utils.CommonAdapter.CommonAdapter;
import com.yy.utils.CommonAdapter.ViewHolder;
import com.yy.utils.JsonUtils;
import com.yy.utils.Utils;
import com.yy.utils.lib.BaseActivity;
import com.yy.utils.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderShenqingTuikuan extends BaseActivity{

	private ListViewForScrollView mListView;
	private List<Bean> mDatas = new ArrayList<Bean>();
	
	private CheckBox cb1,cb2,cb3,cb4,cb5,cb6;
	private EditText etOther;
	private String oid;
	/**
	 * Comma-terminated list of every loaded sub-order sid, filled by the Bean constructor; e.g.
	 * sids 11 and 12 give "11,12,".
	 */
	private String subOrderIds = "";
	private String reasonIds = "";
	
	/**
	 * Static, so it outlives this activity; it is only set to true here and is read by
	 * MyOrderDetails.onResume.
	 */
	public static boolean isShenqingTuikuan;
	
	/**
	 * The order of checkboxes here fixes the reason numbers: cb_1 is reason 1, through cb_6 as
	 * reason 6.
	 */
	private List<CheckBox> cbs = new ArrayList<CheckBox>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_shenqing_tuikuan);
		
		initView();
		getData();
	}
	
	private void initView(){
		setTitle("申请退款");
		setTitleColor(R.color.main_text);
		setBackgroundColor(R.color.white);
		setBackArrow(R.drawable.arrow_left_black);
		setBackListenser(R.id.back);
		
		mListView = (ListViewForScrollView) findViewById(R.id.list);
		
		cbs.clear();
		cb1 = (CheckBox) findViewById(R.id.cb_1);
		cb2 = (CheckBox) findViewById(R.id.cb_2);
		cb3 = (CheckBox) findViewById(R.id.cb_3);
		cb4 = (CheckBox) findViewById(R.id.cb_4);
		cb5 = (CheckBox) findViewById(R.id.cb_5);
		cb6 = (CheckBox) findViewById(R.id.cb_6);
		
		cbs.add(cb1);
		cbs.add(cb2);
		cbs.add(cb3);
		cbs.add(cb4);
		cbs.add(cb5);
		cbs.add(cb6);
		
		etOther = (EditText) findViewById(R.id.et_msg);
		
		oid = getIntent().getStringExtra("oid");
		
	}
	
	private void getData(){
		RequestParams params = new RequestParams();
		params.put("oid", oid);
		new CommonHttpGet(MyOrderShenqingTuikuan.this,
				"http://www.service-app.example/app/appInterfaceUser!orderTuikuanView.action", params) {
			
			@Override
			public void success(JSONObject response) {
				// Success here is a code of "0" compared as a string, not the isSuccess check used
				// on submit.
				if(JsonUtils.getString(response, "code").equals("0")){
					JSONArray mArray = JsonUtils.getJSONArray(response, "subOrder");
					int len = mArray.length();
					for(int i = 0;i < len;i++){
						mDatas.add(new Bean(JsonUtils.getObjFromArray(mArray, i)));
					}
					mListView.setAdapter(new CommonAdapter<Bean>(MyOrderShenqingTuikuan.this, mDatas, R.layout.item_my_order_can_tuikuan) {
						
						@Override
						public void convert(ViewHolder holder, Bean t) {
							holder.setText(R.id.tv_month, "第" + t.month + "月服务内容")
							.setText(R.id.tv_num, "编码：" + t.num);
						}
					});
				}else {
					showToast("" + JsonUtils.getString(response, "msg"));
				}
			}
		};
	}
	
	/**
	 * 提交退款原因
	 */
	public void onClickDone(View v){
		// Reason numbers are 1-based positions in cbs; e.g. ticking the second and fifth boxes
		// gives "2,5,".
		int i = 1;
		reasonIds = "";
		for(CheckBox cb:cbs){
			if(cb.isChecked()){
				reasonIds += i + ",";
			}
			i++;
		}
		
		// An empty string means no box was ticked, so no request is sent.
		if(TextUtils.isEmpty(reasonIds)){
			showToast("请至少选择一项退款原因");
		}else {
			String synopsis = etOther.getText().toString().trim();
			synopsis = Utils.getUTF8(synopsis);
			RequestParams params = new RequestParams();
			params.put("userid", getUid());
			params.put("oid", oid);
			params.put("subOrderIds", subOrderIds);
			// The reason ids go out as synopsis; the free text, after Utils.getUTF8, goes out as
			// introduce.
			params.put("synopsis", reasonIds);
			params.put("introduce", synopsis);
			params.put("biaoshi", "Android");
			new CommonHttpPost(MyOrderShenqingTuikuan.this,
					"http://www.service-app.example/app/appInterfaceUser!saveTuikuan.action", params) {
				
				@Override
				public void success(JSONObject response) {
					if(isSuccess(response)){
						showToast("" + JsonUtils.getString(response, "msg"));
						
						// Set before finish so the flag is already true when the details screen
						// resumes.
						isShenqingTuikuan = true;
						
						finish();
					}else {
						showToast("" + JsonUtils.getString(response, "msg"));
					}
				}
			};
		}
		
	}
	
	public static void start(Context context,String oid){
		Intent intent = new Intent(context, MyOrderShenqingTuikuan.class);
		intent.putExtra("oid", oid);
		context.startActivity(intent);
	}
	
	class Bean{
		public String month;
		public String num;
		public String sid;

		public Bean(JSONObject object){
			month = object.optString("month");
			num = object.optString("subOrderNum");
			sid = object.optString("sid");
			
			// This changes the enclosing activity: each constructed row adds its sid to
			// subOrderIds.
			subOrderIds += sid + ",";
		}
	}
}
