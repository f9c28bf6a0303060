/*
 * Product list rows. convert delegates to the static convertProduct, which the home-page adapter
 * also calls. Both lists therefore bind name, price and image the same way and open the same
 * detail page on tap.
 */
package com.calmefen.Adapter;

import android.content.Context;
import android.view.View;

import com.calmefen.Bean.BeanProductService;
import com.calmefen.R;
import com.calmefen.tab3_product_service.ProductDetailActivity;
import com.yy.utils.CommonAdapter.CommonAdapter;
import com.yy.utils.CommonAdapter.ViewHolder;

import java.util.List;

/**
 * @包名: com.calmefen.Adapter
 * @类描述: 产品与服务列表，点击进入产品详情
 */
public class AdapterProductService extends CommonAdapter<BeanProductService> {

	public AdapterProductService(Context context, List<BeanProductService> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, BeanProductService t) {
		convertProduct(mContext, holder, t);
	}

	/** 一行产品（首页列表也用）：名称、价格、图片，点击进入产品详情 */
	static void convertProduct(final Context context, ViewHolder holder, final BeanProductService t) {
		// The price string is shown as received with a yuan sign in front; for example, "199"
		// displays as ¥199.
		holder.setText(R.id.tv_name, t.name).setText(R.id.tv_price, "¥" + t.price).setImageByUrl(R.id.iv_img, t.img);
		holder.setOnClickListener(R.id.ll_item, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The detail page receives pid, ptid, xiangou, name and img from the captured
				// bean.
				ProductDetailActivity.start(context, t.pid, t.ptid, t.xiangou, t.name, t.img);
			}
		});
	}
}
