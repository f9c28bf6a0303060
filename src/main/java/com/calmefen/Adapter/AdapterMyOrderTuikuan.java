/*
 * Renders a fixed four-step refund timeline. Row i takes its label from STEPS[i] and its time from
 * the bean. A step counts as reached only when its time text is non-empty.
 */
package com.calmefen.Adapter;

import android.content.Context;
import android.text.TextUtils;

import com.calmefen.Bean.BeanMyOrderTuikuan;
import com.calmefen.R;
import com.yy.utils.CommonAdapter.CommonAdapter;
import com.yy.utils.CommonAdapter.ViewHolder;

import java.util.List;

/**
 * @包名: com.calmefen.Adapter
 * @类描述: 退款进度，第 i 行是第 i 步；已到的步骤高亮
 */
public class AdapterMyOrderTuikuan extends CommonAdapter<BeanMyOrderTuikuan> {
	private static final String[] STEPS = {"申请退款", "商家确认", "审核通过", "退款成功"};

	public AdapterMyOrderTuikuan(Context context, List<BeanMyOrderTuikuan> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, BeanMyOrderTuikuan t) {
		// An empty time means the step is not reached and shows gray. Any time text turns both
		// views orange. For example, times [t1, t2, "", ""] light the first two steps.
		int color = TextUtils.isEmpty(t.time) ? R.color.gray_2 : R.color.orange_1;
		// The row position picks the label, so the list must hold one bean per step, in order, and
		// no more than four.
		holder.setText(R.id.tv_step, STEPS[holder.getPosition()]).setText(R.id.tv_time, t.time)
				.setTextColorRes(R.id.tv_step, color).setTextColorRes(R.id.tv_time, color);
	}
}
