/*
 * Binds coupons to list rows showing amount, name and validity period. One adapter instance styles
 * every row the same way: in full colour when built as usable, and in a single grey for every text
 * otherwise. A list of usable coupons and a list of unusable ones therefore each need their own
 * adapter.
 */
package com.calmefen.Adapter;

import android.content.Context;

import com.calmefen.Bean.BeanMyCoupon;
import com.calmefen.R;
import com.yy.utils.CommonAdapter.CommonAdapter;
import com.yy.utils.CommonAdapter.ViewHolder;

import java.util.List;

/**
 * @包名: com.calmefen.Adapter
 * @类描述: 优惠券
 */
public class AdapterMyCoupon extends CommonAdapter<BeanMyCoupon> {
    /**
     * Set once at construction. Picks the style branch in convert for all rows.
     */
    private boolean isCanUse;
    public AdapterMyCoupon(Context context, List<BeanMyCoupon> datas, int layoutId,boolean isCanUse) {
        super(context, datas, layoutId);
        this.isCanUse = isCanUse;
    }
    @Override
    public void convert(ViewHolder holder, BeanMyCoupon t) {
        holder.setText(R.id.tv_money,t.money).setText(R.id.tv_name,t.name)
                .setText(R.id.tv_time,"期限："+t.startTime+" 至 "+t.lastTime);
        // The style is chosen per adapter, not per coupon, so none of a coupon's own fields affect
        // its colours.
        if(isCanUse) {
            holder.setBackgroundRes(R.id.ll_item, R.drawable.mycoupon_bg_can_use)
                    .setTextColorRes(R.id.tv_rmb, R.color.orange_1)
                    .setTextColorRes(R.id.tv_money, R.color.orange_1)
                    .setTextColorRes(R.id.tv_name, R.color.main_text)
                    .setTextColorRes(R.id.tv_time, R.color.gray_2);
        }else{
            holder.setBackgroundRes(R.id.ll_item, R.drawable.mycoupon_bg_no_use)
                    .setTextColorRes(R.id.tv_rmb, R.color.divider_line_gray)
                    .setTextColorRes(R.id.tv_money, R.color.divider_line_gray)
                    .setTextColorRes(R.id.tv_name, R.color.divider_line_gray)
                    .setTextColorRes(R.id.tv_time, R.color.divider_line_gray);
        }
    }
}
