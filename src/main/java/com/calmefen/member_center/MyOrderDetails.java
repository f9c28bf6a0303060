/*
 * Shows one order's details. The header comes at once from the BeanMyOrder in the launching
 * bundle, while the sub-order list and eight labelled order fields come from an HTTP GET keyed by
 * order id and user id. getOrderDetail runs once from initView, and runs again from onResume
 * whenever the static AppraiseActivity.isAppraise flag is set, which it clears first. Refunds are
 * started through MyOrderShenqingTuikuan. When that screen reports success through its static flag
 * and this screen opened it, onResume closes this screen.
 */
package com.calmefen.member_center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmefen.Adapter.AdapterMyOrderState;
import com.calmefen.Bean.BeanMyOrder;
import com.calmefen.Bean.BeanMyOrderState;
import com.calmefen.Constant;
import com.calmefen.R;
import com.calmefen.tab3_product_service.ProductDetailActivity;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yy.utils.Common.CommonHttpGet;
import com.yy.utils.JsonUtils;
import com.yy.utils.lib.BaseActivity;
import com.yy.utils.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderDetails extends BaseActivity{

	private ImageView ivImg;
	private TextView tvStatus;
	private TextView tvPrice;
	private TextView tvNumber;
	private TextView tvName;
	private TextView tvSubName;
	private View view_line;
	private RelativeLayout rlSubOrder;
	private Button btnCancle;
	
	private BeanMyOrder bean;
	
	private ListViewForScrollView mListView;
	private AdapterMyOrderState mAdapter;
	private List<BeanMyOrderState> mDatas = new ArrayList<BeanMyOrderState>();
	
	private String pid;
	private String ptid;
	private String oid;
	private boolean isTuikuan;// 本页打开过申请退款（标记在其他页面的列表刷新前一直为 true）

	private TextView tvTemp;
	
	/**
	 * Labels are read in pairs: entries 2k and 2k+1 fill the left and right cells of the k-th
	 * include view. So title and content must keep eight entries for the four ids in includeId.
	 */
	private String[] title = new String[]{"订单编号：","类型：","优惠价格：","数量：","购买人：","积分抵扣：","产品名称：","实付："};
	/**
	 * Values are shown beside title by the same index; all eight are overwritten from the response
	 * before any is displayed.
	 */
	private String[] content = new String[]{"163546425","财税服务","¥299","¥0","支付宝","6","王小二","¥0"};
	private int[] includeId = new int[]{R.id.include1,R.id.include2,R.id.include3,R.id.include4};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_details);
		
		initView();
	}

	
	private void initView(){
		setTitle(R.string.my_order_details_title);
		setTitleColor(R.color.main_text);
		setBackgroundColor(R.color.white);
		setBackArrow(R.drawable.arrow_left_black);
		setBackListenser(R.id.back);
		
		ivImg = (ImageView) findViewById(R.id.iv_img);
		tvStatus = (TextView) findViewById(R.id.tv_status);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvNumber = (TextView) findViewById(R.id.tv_number);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvSubName = (TextView) findViewById(R.id.tv_product_name);
		view_line = findViewById(R.id.view_line);
		rlSubOrder = (RelativeLayout) findViewById(R.id.rl_sub_order);
		btnCancle = (Button) findViewById(R.id.btn_del);
		mListView = (ListViewForScrollView) findViewById(R.id.list_product_state);
		
		// The launching bundle must hold a BeanMyOrder under the key "bean"; the header views and
		// oid, pid and ptid are all taken from it.
		bean = (BeanMyOrder) getIntent().getExtras().getSerializable("bean");
		pid = bean.pid;
		ptid = bean.ptid;
		
		ImageLoader.getInstance().displayImage(bean.img, ivImg);

		tvName.setText(bean.name);
		tvPrice.setText("¥" + bean.price);
		tvNumber.setText("X" + bean.number);
		tvStatus.setText(bean.statusMsg);
		tvSubName.setText(bean.name);

		oid = bean.oid;
		getOrderDetail();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This static flag is shared with AppraiseActivity; it is cleared before refetching so the
		// reload happens once per appraisal.
		if(AppraiseActivity.isAppraise){
			AppraiseActivity.isAppraise = false;
			
			getOrderDetail();
		}
		
		// isShenqingTuikuan is static and set by the refund screen on success; isTuikuan limits
		// the close to a details screen that opened the refund form.
		if(isTuikuan && MyOrderShenqingTuikuan.isShenqingTuikuan){
			finish();
		}
		
	}
	
	private void getOrderDetail(){
		RequestParams params = new RequestParams();
		params.put("oid", oid);
		params.put("userid", getUid());
		new CommonHttpGet(MyOrderDetails.this, Constant.MyOrderDetail, params) {
			
			@Override
			public void success(JSONObject response) {
				if(isSuccess(response)){
					JSONArray mArray = JsonUtils.getJSONArray(response, "subOrder");
					int len = mArray.length();
					// Cleared first because this runs again after an appraisal; without it the
					// sub-order rows would be duplicated.
					mDatas.clear();
					for(int i = 0;i < len;i++){
						// Each row also carries the bean's settlementId and the order id read from
						// the response's order object.
						mDatas.add(new BeanMyOrderState(JsonUtils.getObjFromArray(mArray, i),bean.settlementId,JsonUtils.getSecondJsonString(response, "order", "oid")));
					}
					
					if(mDatas.size()>0){
						mAdapter = new AdapterMyOrderState(MyOrderDetails.this, mDatas, R.layout.item_my_order_state);
						mListView.setAdapter(mAdapter);
					}else {
						view_line.setVisibility(View.GONE);
						rlSubOrder.setVisibility(View.GONE);
						btnCancle.setVisibility(View.INVISIBLE);
					}
					
					content[0] = JsonUtils.getSecondJsonString(response, "order", "oid");
					content[1] = JsonUtils.getSecondJsonString(response, "order", "otypeName");
					content[2] = "¥"+JsonUtils.getSecondJsonString(response, "order", "oprice");
					content[3] = JsonUtils.getSecondJsonString(response, "order", "onum");
					content[4] = JsonUtils.getSecondJsonString(response, "order", "olinkMan");
					// This value sits under the points-deduction label but is shown with a
					// currency prefix, e.g. an integeral of 6 displays as ¥6.
					content[5] = "¥"+JsonUtils.getSecondJsonString(response, "order", "integeral");
					content[6] = JsonUtils.getSecondJsonString(response, "order", "pname");
					content[7] = "¥"+JsonUtils.getSecondJsonString(response, "order", "money");
			    	
					int i = 0;
					// i counts the include views; e.g. the third (i = 2) shows title[4] with
					// content[4] on the left and title[5] with content[5] on the right.
					for(int id:includeId){
						View view = findViewById(id);
						tvTemp = (TextView) view.findViewById(R.id.tv_left_title);
						tvTemp.setText(title[i*2]);
						tvTemp = (TextView) view.findViewById(R.id.tv_left_content);
						tvTemp.setText(content[i*2]);
						tvTemp = (TextView) view.findViewById(R.id.tv_right_title);
						tvTemp.setText(title[i*2+1]);
						tvTemp = (TextView) view.findViewById(R.id.tv_right_content);
						tvTemp.setText(content[i*2+1]);
						// Only the last right-hand value, content[7] under the paid-amount label,
						// is coloured orange.
						if(id == R.id.include4){
							tvTemp.setTextColor(getResources().getColor(R.color.orange_3));
						}
						i++;
					}
					
				}else {
					showToast("" + JsonUtils.getString(response, "msg"));
				}
			}
		};
	}

	
	/**
	 * 去补购
	 */
	public void onClickContinueBuy(View v){
		// Opens the product page for the same product, passing the order's purchase limit, name
		// and image.
		ProductDetailActivity.start(sContext, pid, ptid, bean.xiangou, bean.name, bean.img);
	}
	
	/**
	 * 申请退款
	 */
	public void onClickTuikuan(View v){
		// Set before launching so onResume can tell that this screen opened the refund form.
		isTuikuan = true;
		MyOrderShenqingTuikuan.start(sContext, bean.oid);
	}
	
	/**
	 * The bundle must carry the BeanMyOrder under "bean", because initView reads it without
	 * checking for null.
	 */
	public static void start(Context context,Bundle bundle){
		Intent intent = new Intent(context, MyOrderDetails.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
