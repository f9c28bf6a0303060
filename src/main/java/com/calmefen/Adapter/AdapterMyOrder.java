/*
 * Binds order beans to list rows and routes taps. A row tap packs the whole bean into a Bundle and
 * opens either the refund page or the order detail page, depending on the raw status. The appraise
 * button opens a whole-order appraisal.
 */
package com.calmefen.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.calmefen.Bean.BeanMyOrder;
import com.calmefen.R;
import com.calmefen.member_center.AppraiseActivity;
import com.calmefen.member_center.MyOrderDetails;
import com.calmefen.member_center.MyOrderTuiKuan;
import com.yy.utils.CommonAdapter.CommonAdapter;
import com.yy.utils.CommonAdapter.ViewHolder;

import java.util.List;

/**
 * @包名: com.calmefen.Adapter
 * @类描述: 我的订单；退款中/已退款的订单进入退款详情，其余进入订单详情；待评价的订单可评价
 */
public class AdapterMyOrder extends CommonAdapter<BeanMyOrder> {

	public AdapterMyOrder(Context context, List<BeanMyOrder> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, final BeanMyOrder t) {
		holder.setText(R.id.tv_name, t.name).setText(R.id.tv_price, "¥" + t.price)
				.setText(R.id.tv_number, "X" + t.number).setText(R.id.tv_status, t.statusMsg)
				.setImageByUrl(R.id.iv_img, t.img);
		holder.setOnClickListener(R.id.rl_item, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// BeanMyOrder implements Serializable, which putSerializable needs; the bean
				// travels under the key "bean".
				bundle.putSerializable("bean", t);
				// The raw status is compared, not statusMsg. Only these two exact values open the
				// refund page; any other status, including an empty one, opens order details.
				if (t.status.equals("退款中") || t.status.equals("已退款")) {
					MyOrderTuiKuan.start(mContext, bundle);
				} else {
					MyOrderDetails.start(mContext, bundle);
				}
			}
		});
		// Visibility is set on every bind, both ways, so a row never keeps the button state of an
		// earlier order.
		holder.setVisible(R.id.btn_appraise, t.status.equals("待评价"));
		holder.setOnClickListener(R.id.btn_appraise, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whole-order appraisal: the sid, sub-order number and month slots are passed as
				// empty strings, unlike the per-month call in AdapterMyOrderState.
				AppraiseActivity.start(mContext, t.oid, t.settlementId, "", "", "");
			}
		});
	}
}
