/*
 * Home-page product rows, bound by reusing AdapterProductService.convertProduct rather than
 * repeating the binding code.
 */
package com.calmefen.Adapter;

import android.content.Context;

import com.calmefen.Bean.BeanTab1ProductDetails;
import com.yy.utils.CommonAdapter.CommonAdapter;
import com.yy.utils.CommonAdapter.ViewHolder;

import java.util.List;

/**
 * @包名: com.calmefen.Adapter
 * @类描述: 首页产品列表，点击进入产品详情
 */
public class AdapterTab1HomePage extends CommonAdapter<BeanTab1ProductDetails> {

	public AdapterTab1HomePage(Context context, List<BeanTab1ProductDetails> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, BeanTab1ProductDetails t) {
		// Works because BeanTab1ProductDetails extends BeanProductService, so a home-page bean is
		// accepted where a product bean is expected.
		AdapterProductService.convertProduct(mContext, holder, t);
	}
}
