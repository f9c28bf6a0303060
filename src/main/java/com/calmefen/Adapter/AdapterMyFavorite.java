/*
 * Binds favourites to list rows that carry a selection checkbox for edit mode. Ticking a box
 * records the row position in isChecked and the item's fid in the shared MyFavorite.selectIds;
 * unticking removes both. Each checkbox view that gets bound is collected, so showOrHideAllCB can
 * switch them all when MyFavorite.isEditor changes. convert restores each row's tick from the
 * stored positions.
 */
package com.calmefen.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.calmefen.Bean.BeanMyFavorite;
import com.calmefen.R;
import com.calmefen.member_center.MyFavorite;
import com.yy.utils.CommonAdapter.CommonAdapter;
import com.yy.utils.CommonAdapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @包名: com.calmefen.Adapter
 * @类描述: 我的收藏
 */
public class AdapterMyFavorite extends CommonAdapter<BeanMyFavorite> {
    private Context context;
    private List<BeanMyFavorite> mdatas;
    /**
     * Grows with each new checkbox view that gets bound and is read only by showOrHideAllCB.
     */
    private List<CheckBox> cBoxs = new ArrayList<>();
    /**
     * Positions of ticked rows; convert reads it to restore each row's tick.
     */
    private List<Integer> isChecked = new ArrayList<>();
    public AdapterMyFavorite(Context context, List<BeanMyFavorite> datas, int layoutId) {
        super(context, datas, layoutId);
        this.mdatas = datas;
    }

    @Override
    public void convert(final ViewHolder holder, final BeanMyFavorite t) {
        holder.setText(R.id.tv_title,t.name).setText(R.id.tv_price,t.price);
        holder.setImageByUrl(R.id.iv_img,t.img);

        // Each row view's checkbox is kept once: rows are rebound into reused views.
        CheckBox cb = holder.getView(R.id.cb_sel);
        if (!cBoxs.contains(cb)) cBoxs.add(cb);
        holder.setVisible(R.id.cb_sel, MyFavorite.isEditor);
        holder.setOnClickListener(R.id.cb_sel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox)v;
                if(cb.isChecked()){
                    isChecked.add(holder.getPosition());
                    MyFavorite.selectIds.add(t.fid);
                }else{
                    // The cast to Object calls List.remove(Object), so the position value itself
                    // is removed instead of the element at that index.
                    isChecked.remove((Object)holder.getPosition());
                    MyFavorite.selectIds.remove(t.fid);
                }
            }
        });
        // The tick is set both ways on every bind, so a row that is not in isChecked shows as
        // unticked.
        if(isChecked.contains(holder.getPosition())){
            holder.setChecked(R.id.cb_sel,true);
        }else{
            holder.setChecked(R.id.cb_sel,false);
        }
    }
    
    /**
     * This applies MyFavorite.isEditor to every checkbox collected so far and drops the stored
     * positions and the matching MyFavorite.selectIds, so no row left unchecked gets deleted.
     */
    public void showOrHideAllCB() {
        for (int i = 0; i < cBoxs.size(); i++) {
            cBoxs.get(i).setVisibility(MyFavorite.isEditor ? View.VISIBLE : View.GONE);
        }
        isChecked.clear();
        MyFavorite.selectIds.clear();
    }

    /**
     * Drops the stored positions but, unlike showOrHideAllCB, leaves MyFavorite.selectIds as it
     * is.
     */
    public void clearSelect() {
        isChecked.clear();
    }
}
