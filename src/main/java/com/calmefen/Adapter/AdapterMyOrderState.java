/*
 * Lists the monthly sub-orders of one order. A single status string decides three things: whether
 * the button shows, its label, and which screen a tap opens. Already-appraised rows open the
 * appraisal viewer with eid; served rows open the appraisal form for that month.
 */
package com.calmefen.Adapter;

import android.content.Context;
import android.view.View;

import com.calmefen.Bean.BeanMyOrderState;
import com.calmefen.R;
import com.calmefen.member_center.AppraiseActivity;
import com.calmefen.member_center.AppraiseSeeActivity;
import com.yy.utils.CommonAdapter.CommonAdapter;
import com.yy.utils.CommonAdapter.ViewHolder;

import java.util.List;

/**
 * @包名: com.calmefen.Adapter
 * @类描述: 子订单（每月服务）；已服务的可评价，已评价的可查看评价
 */
public class AdapterMyOrderState extends CommonAdapter<BeanMyOrderState> {

	public AdapterMyOrderState(Context context, List<BeanMyOrderState> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, final BeanMyOrderState t) {
		// Computed once and captured by the listener, so the label and the action chosen on tap
		// always agree for this row.
		final boolean isAppraised = t.status.equals("已评价");
		holder.setText(R.id.tv_month, "第" + t.month + "个月").setText(R.id.tv_num, "编码：" + t.subOrderNum)
				.setText(R.id.tv_state, t.status)
				.setVisible(R.id.btn_appraise, isAppraised || t.status.equals("已服务"))
				.setText(R.id.btn_appraise, isAppraised ? "查看评价" : "评价");
		holder.setOnClickListener(R.id.btn_appraise, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isAppraised) {
					AppraiseSeeActivity.start(mContext, t.eid, t.oid, t.sid);
				} else {
					// settlementId and oid come from the parent order; the BeanMyOrderState
					// constructor copies them into each sub-order.
					AppraiseActivity.start(mContext, t.oid, t.settlementId, t.sid, t.subOrderNum, t.month);
				}
			}
		});
	}
}
