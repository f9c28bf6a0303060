/*
 * Trading-record rows: title, time and money are copied into the row views as received, with no
 * formatting.
 */
package com.calmefen.Adapter;

import android.content.Context;

import com.calmefen.Bean.BeanTrading;
import com.calmefen.R;
import com.yy.utils.CommonAdapter.CommonAdapter;
import com.yy.utils.CommonAdapter.ViewHolder;

import java.util.List;

/**
 * @包名: com.calmefen.Adapter
 * @类描述: 交易记录
 */
public class AdapterTradingRecored extends CommonAdapter<BeanTrading> {

	public AdapterTradingRecored(Context context, List<BeanTrading> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, BeanTrading t) {
		// The money string is shown as received; any sign or currency mark must already be in the
		// data.
		holder.setText(R.id.tv_title, t.title).setText(R.id.tv_time, t.time).setText(R.id.tv_money, t.money);
	}
}
