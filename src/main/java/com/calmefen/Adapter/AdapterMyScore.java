/*
 * Points-history rows: each record's title, time and integral string are shown exactly as
 * received, with no formatting.
 */
package com.calmefen.Adapter;

import android.content.Context;

import com.calmefen.Bean.BeanMyScore;
import com.calmefen.R;
import com.yy.utils.CommonAdapter.CommonAdapter;
import com.yy.utils.CommonAdapter.ViewHolder;

import java.util.List;

/**
 * @包名: com.calmefen.Adapter
 * @类描述: 积分记录
 */
public class AdapterMyScore extends CommonAdapter<BeanMyScore> {

	public AdapterMyScore(Context context, List<BeanMyScore> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, BeanMyScore t) {
		// The points value goes into tv_money, the same view id the commission and trading rows
		// use for their amounts.
		holder.setText(R.id.tv_title, t.title).setText(R.id.tv_time, t.time).setText(R.id.tv_money, t.integral);
	}
}
