/*
 * Shows the refund progress of one order and lets the user withdraw the request. The header comes
 * from the BeanMyOrder in the launching bundle. getData then loads by oid the sub-orders under
 * refund, the refund status text and four timestamps, which become the rows of a second list.
 * onClickCancleTuikuan sends the withdrawal and, on success, sets the static isLoad flag and
 * closes. The data request runs only once, from onCreate, after initView has read the bean.
 */
package com.calmefen.member_center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calmefen.Adapter.AdapterMyOrderState;
import com.calmefen.Adapter.AdapterMyOrderTuikuan;
import com.calmefen.Bean.BeanMyOrder;
import com.calmefen.Bean.BeanMyOrderState;
import com.calmefen.Bean.BeanMyOrderTuikuan;
import com.calmefen.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yy.utils.Common.CommonHttpGet;
import com.yy.utils.CommonAdapter.CommonAdapter;
import com.yy.utils.CommonAdapter.ViewHolder;
import com.yy.utils.JsonUtils;
import com.yy.utils.lib.BaseActivity;
import com.yy.utils.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderTuiKuan extends BaseActivity{

	private ImageView ivImg;
	private TextView tvStatus;
	private TextView tvPrice;
	private TextView tvNumber;
	private TextView tvName;
	private TextView tvSubName;
	private TextView tvJindu;
	private View view_line;
	private RelativeLayout rlSubOrder;
	private Button btnCancle;
	
	private BeanMyOrder bean;
	
	/**
	 * mListView shows the sub-orders in the refund; mListViewTuikuan shows the four timestamp
	 * rows.
	 */
	private ListViewForScrollView mListView,mListViewTuikuan;
	private AdapterMyOrderState mAdapter;
	private AdapterMyOrderTuikuan mAdapterTuikuan;
	private ScrollView mScrollView;
	
	private List<Bean> mDataBean = new ArrayList<Bean>();
	private List<BeanMyOrderState> mDatas = new ArrayList<BeanMyOrderState>();
	private List<BeanMyOrderTuikuan> mDatasTuikuan = new ArrayList<BeanMyOrderTuikuan>();
	
	private String pid;
	private String ptid;
	private String oid;
	
	/**
	 * Refund timestamps in the order they are read from the tuiKuan object: tkCreateTime,
	 * tksureTime, tkShTime and tkSeccessTime.
	 */
	private String mTime1;
	private String mTime2;
	private String mTime3;
	private String mTime4;
	
	/**
	 * Public static and only ever set to true here, after a successful withdrawal; it stays true
	 * after this activity closes.
	 */
	public static boolean isLoad = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_tuikuan);
		
		initView();
		getData();
	}

	
	private void initView(){
		setTitle(R.string.my_order_tuikuan_detail);
		setTitleColor(R.color.main_text);
		setBackgroundColor(R.color.white);
		setBackArrow(R.drawable.arrow_left_black);
		setBackListenser(R.id.back);
		
		mScrollView = (ScrollView) findViewById(R.id.scroll_view);
		
		ivImg = (ImageView) findViewById(R.id.iv_img);
		tvStatus = (TextView) findViewById(R.id.tv_status);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvNumber = (TextView) findViewById(R.id.tv_number);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvSubName = (TextView) findViewById(R.id.tv_product_name);
		view_line = findViewById(R.id.view_line);
		rlSubOrder = (RelativeLayout) findViewById(R.id.rl_sub_order);
		btnCancle = (Button) findViewById(R.id.btn_cancle);
		tvJindu = (TextView) findViewById(R.id.btn_pingjia);
		mListView = (ListViewForScrollView) findViewById(R.id.list_product_state);
		mListViewTuikuan = (ListViewForScrollView) findViewById(R.id.list_tuikuan);
		
		// The bundle must hold a BeanMyOrder under "bean"; getData also reads bean.oid, so
		// initView must run before it.
		bean = (BeanMyOrder) getIntent().getExtras().getSerializable("bean");
		pid = bean.pid;
		ptid = bean.ptid;
		
		ImageLoader.getInstance().displayImage(bean.img, ivImg);

		tvName.setText(bean.name);
		tvPrice.setText("¥" + bean.price);
		tvNumber.setText("X" + bean.number);
		tvStatus.setText(bean.statusMsg);
		
		// An order whose status text is exactly "已退款" cannot be withdrawn, so the button is hidden
		// but keeps its space; statusMsg must not be null here.
		if(bean.statusMsg.equals("已退款")){
			btnCancle.setVisibility(View.INVISIBLE);
		}
		
		tvSubName.setText(bean.name);

		oid = bean.oid;
		
	}
	
	private void getData(){
		RequestParams params = new RequestParams();
		params.put("oid", bean.oid);
		new CommonHttpGet(MyOrderTuiKuan.this,
				"http://www.service-app.example/app/appInterfaceUser!tuikuanDetail.action", params) {
			
			@Override
			public void success(JSONObject response) {
				if(isSuccess(response)){
					JSONArray mArray = JsonUtils.getJSONArray(response, "subOrder");
					int len = mArray.length();
					// Rows are appended without clearing; getData runs once per activity, so each
					// sub-order appears once.
					for(int i = 0;i < len;i++){
						mDataBean.add(new Bean(JsonUtils.getObjFromArray(mArray, i)));
					}
					mListView.setAdapter(new CommonAdapter<Bean>(MyOrderTuiKuan.this, mDataBean, R.layout.item_my_order_can_tuikuan) {
						
						@Override
						public void convert(ViewHolder holder, Bean t) {
							holder.setText(R.id.tv_month, "第" + t.month + "月服务内容")
							.setText(R.id.tv_num, "编码：" + t.num);
						}
					});
					// Scrolls the outer ScrollView back to the top once the sub-order list has its
					// adapter.
					mScrollView.smoothScrollTo(0, 0);

					// The progress label is taken as-is from tuiKuan.tkStatus.
					tvJindu.setText(JsonUtils.getSecondJsonString(response, "tuiKuan", "tkStatus"));
					
					mTime1 = JsonUtils.getSecondJsonString(response, "tuiKuan", "tkCreateTime");
					mTime2 = JsonUtils.getSecondJsonString(response, "tuiKuan", "tksureTime");
					mTime3 = JsonUtils.getSecondJsonString(response, "tuiKuan", "tkShTime");
					mTime4 = JsonUtils.getSecondJsonString(response, "tuiKuan", "tkSeccessTime");
					
					// There are always four rows, one per timestamp in this fixed order, whatever
					// values the response holds.
					mDatasTuikuan.add(new BeanMyOrderTuikuan(mTime1));
					mDatasTuikuan.add(new BeanMyOrderTuikuan(mTime2));
					mDatasTuikuan.add(new BeanMyOrderTuikuan(mTime3));
					mDatasTuikuan.add(new BeanMyOrderTuikuan(mTime4));
					
					mAdapterTuikuan  = new AdapterMyOrderTuikuan(MyOrderTuiKuan.this, mDatasTuikuan , R.layout.item_my_order_tuikuan);
					mListViewTuikuan.setAdapter(mAdapterTuikuan);
				}else {
					showToast("" + JsonUtils.getString(response, "msg"));
				}
			}
		};
	}
	
	
	/**
	 * 取消退款
	 */
	public void onClickCancleTuikuan(View v){
		RequestParams params = new RequestParams();
		params.put("userid", getUid());
		params.put("oid", oid);
		params.put("biaoshi", "Android");
		new CommonHttpGet(MyOrderTuiKuan.this,
				"http://www.service-app.example/app/appInterfaceUser!updateTuikuan.action", params) {
			
			@Override
			public void success(JSONObject response) {
				// The server message is shown on success and failure alike; only success sets
				// isLoad and closes.
				showToast("" + JsonUtils.getString(response, "msg"));
				if(isSuccess(response)){
					isLoad = true;
					finish();
				}
			}
		};
	}
	
	public static void start(Context context,Bundle bundle){
		Intent intent = new Intent(context, MyOrderTuiKuan.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * Row of the sub-order list; unlike the refund form's Bean, constructing it changes no
	 * activity field.
	 */
	class Bean{
		public String month;
		public String num;
		public String sid;

		public Bean(JSONObject object){
			month = object.optString("month");
			num = object.optString("subOrderNum");
			sid = object.optString("sid");
		}
	}
	
}
