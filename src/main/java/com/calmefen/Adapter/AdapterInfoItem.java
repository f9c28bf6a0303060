/*
 * Binds news items to list rows: each row shows title, editor and time, and the image view is
 * shown and loaded from the item's URL only when that URL is non-empty.
 */
package com.calmefen.Adapter;

import android.content.Context;
import android.text.TextUtils;

import com.calmefen.Bean.BeanInfoItem;
import com.calmefen.R;
import com.yy.utils.CommonAdapter.CommonAdapter;
import com.yy.utils.CommonAdapter.ViewHolder;

import java.util.List;

/**
 * @包名: com.calmefen.Adapter
 * @类描述: 资讯
 */
public class AdapterInfoItem extends CommonAdapter<BeanInfoItem> {

    public AdapterInfoItem(Context context, List<BeanInfoItem> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, BeanInfoItem t) {
        holder.setText(R.id.tv_title,t.title).setText(R.id.tv_editor,t.editor).setText(R.id.tv_time,t.time);
        // TextUtils.isEmpty treats both null and an empty string as no image, so either case hides
        // the view.
        if(!TextUtils.isEmpty(t.img)){
            holder.setVisible(R.id.iv_img,true);
            holder.setImageByUrl(R.id.iv_img,t.img);
        }else{
            holder.setVisible(R.id.iv_img,false);
        }
    }
}
