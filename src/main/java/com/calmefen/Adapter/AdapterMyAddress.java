/*
 * Binds the user's saved addresses to list rows, giving the default address its own background and
 * text colour and putting a marker in front of its text. Tapping a row's header opens
 * AddressAddOrChange with that row's address and false, using the context stored at construction
 * to start it.
 */
package com.calmefen.Adapter;

import android.content.Context;
import android.view.View;

import com.calmefen.Bean.BeanMyAddress;
import com.calmefen.R;
import com.calmefen.member_center.AddressAddOrChange;
import com.yy.utils.CommonAdapter.CommonAdapter;
import com.yy.utils.CommonAdapter.ViewHolder;

import java.util.List;

/**
 * @包名: com.calmefen.Adapter
 * @类描述: 我的地址
 */
public class AdapterMyAddress extends CommonAdapter<BeanMyAddress> {
    private Context context;
    public AdapterMyAddress(Context context, List<BeanMyAddress> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, final BeanMyAddress t) {
        holder.setText(R.id.tv_name,t.contactPerson).setText(R.id.tv_phone,t.contactPhone);
        // Stays empty for addresses that are not the default, so only the default one gets the
        // marker in front of its text below.
        String defaultAdd = "";
        if(t.isDefaultAddress){
            defaultAdd = "【默认】";
            holder.setBackgroundRes(R.id.rl_head,R.drawable.selector_list_item_default);
            holder.setTextColorRes(R.id.tv_name,R.color.main_bg);
            holder.setTextColorRes(R.id.tv_phone,R.color.main_bg);
            holder.setTextColorRes(R.id.tv_address,R.color.main_bg);
        }else{
            // Each branch sets the same background and three text colours, so how a row looks
            // depends only on this item's flag.
            holder.setBackgroundRes(R.id.rl_head,R.drawable.selector_list_item);
            holder.setTextColorRes(R.id.tv_name,R.color.main_text);
            holder.setTextColorRes(R.id.tv_phone,R.color.main_text);
            holder.setTextColorRes(R.id.tv_address,R.color.main_text);
        }
        // Example: a default address with province A, city B, district C and street D becomes the
        // marker followed by "A B C D".
        String address = defaultAdd + t.provinceName + " " + t.cityName + " " + t.districtName + " " + t.address;
        holder.setText(R.id.tv_address,address);
        holder.setOnClickListener(R.id.rl_head, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // t is final, so the listener keeps this row's own address and passes it to the
                // edit screen.
                AddressAddOrChange.start(context,false,t);
            }
        });

    }
}
