/*
 * Commission and promotion rows: title, time and money are written as given. Each bean is already
 * shaped by the tab that parsed it.
 */
package com.calmefen.Adapter;

import android.content.Context;

import com.calmefen.Bean.BeanMyTicheng;
import com.calmefen.R;
import com.yy.utils.CommonAdapter.CommonAdapter;
import com.yy.utils.CommonAdapter.ViewHolder;

import java.util.List;

/**
 * @包名: com.calmefen.Adapter
 * @类描述: 提成/推广记录
 */
public class AdapterMyTicheng extends CommonAdapter<BeanMyTicheng> {

	public AdapterMyTicheng(Context context, List<BeanMyTicheng> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, BeanMyTicheng t) {
		// For promotion records money is the empty string, so the amount view shows blank.
		holder.setText(R.id.tv_title, t.title).setText(R.id.tv_time, t.time).setText(R.id.tv_money, t.money);
	}
}
