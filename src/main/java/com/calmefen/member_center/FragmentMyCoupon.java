/*
 * Shows one tab of the user's coupon list as a paged XListView. The viewId argument picks the tab,
 * and that tab's AdapterMyCouponIndicator title is sent as the status filter. onCreateView
 * inflates the view once and calls lazyLoad, which fetches page 1 only while the fragment is
 * prepared, visible and not yet loaded. onLoadMore fetches the pages after that. Each successful
 * getData reply appends its "orders" to mDatas, advances page and hands the whole list to the
 * adapter.
 */
package com.calmefen.member_center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmefen.Adapter.AdapterMyCoupon;
import com.calmefen.Adapter.AdapterMyCouponIndicator;
import com.calmefen.Bean.BeanMyCoupon;
import com.calmefen.Constant;
import com.calmefen.R;
import com.loopj.android.http.RequestParams;
import com.yy.utils.Common.CommonHttpPost;
import com.yy.utils.JsonUtils;
import com.yy.utils.Utils;
import com.yy.utils.XListView.XListView;
import com.yy.utils.lib.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠券Fragment
 *
 */
public class FragmentMyCoupon extends BaseFragment implements XListView.IXListViewListener {
    private XListView mListView;
    private AdapterMyCoupon mAdapter;
    private View v;
    private TextView tvTip;
    /**
     * Holds every loaded row across pages; it is cleared only when lazyLoad restarts at page 1.
     */
    private List<BeanMyCoupon> mDatas = new ArrayList<BeanMyCoupon>();
    /**
     * Next page to request. It starts at 1 and is incremented only inside the success branch, so a
     * failed page is requested again on the next load-more.
     */
    private int page = 1;
    /**
     * Rows per page, sent as pageRow.
     */
    private String number = "5";
    private int viewId = 0;
    private String title;
    //状态标记
    private boolean isPrepared;
    /**
     * Set once the first page has built the adapter. After that, lazyLoad returns early and a
     * failed reply shows a toast instead of the empty-list tip.
     */
    private boolean isLoadDone;

    public FragmentMyCoupon(int newsType) {
        // Kept in the arguments, which the system hands back when it recreates this fragment
        Bundle args = new Bundle();
        args.putInt("viewId", newsType);
        setArguments(args);
    }//end fun

    /**
     * Sets no arguments, yet onCreateView reads viewId from getArguments, so arguments must be
     * present before the view is created.
     */
    public FragmentMyCoupon() {
    }//end fun
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in v and reused on later calls, so the list, adapter and
        // loaded rows survive and this setup runs only once.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_my_coupon, container,
                    false);
            mListView = (XListView) v.findViewById(R.id.list);
            mListView.setPullLoadEnable(true);
            mListView.setPullRefreshEnable(false);
            mListView.setXListViewListener(this);
            // viewId must be a valid index into AdapterMyCouponIndicator.title. The title chosen
            // here is also the status sent to the server.
            viewId = getArguments().getInt("viewId");
            title = AdapterMyCouponIndicator.title[viewId];
            tvTip = (TextView) v.findViewById(R.id.tv_tab);
            isPrepared = true;
            lazyLoad();
        }//end if
        // A reused view may still be attached to its previous container, and Android allows a view
        // only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }//end fun
    /**
     * 延迟加载
     * */
    @Override
    protected void lazyLoad() {
        //如果没有准备好或者不可见状态则不加载
        if (!isPrepared || !isVisible || isLoadDone) {
            return;
        }//end if
        // A full load starts from page 1 with an empty list, so the first reply is not appended to
        // older rows.
        page = 1;
        mDatas.clear();
        getData();
    }//end fun
    /**
     * 请求数据
     * */
    private void getData(){
        // An empty conversion result is treated as an error: a toast is shown and no request is
        // sent.
        String str = Utils.getUTF8(title);
        if(TextUtils.isEmpty(str)){
            showToast("获取UTF-8格式发生错误");
        }else{
            RequestParams params = new RequestParams();
            params.put("status",str);
            params.put("uid",getUid());
            // The page number goes under the key pageSize and the row count under pageRow. For
            // example, after two successful pages the next call sends pageSize=3 and pageRow=5.
            params.put("pageSize",page);
            params.put("pageRow",number);
            new CommonHttpPost(getActivity(), Constant.MyCoupon,params){
                @Override
                public void success(JSONObject json) {
                    hideWaitDialog();
                    if(isSuccess(json)){
                        tvTip.setVisibility(View.GONE);
                        page++;//请求成功后，页码+1
                        JSONArray array = JsonUtils.getJSONArray(json,"orders");
                        for (int i = 0; i <array.length(); i++) {
                            mDatas.add(new BeanMyCoupon(JsonUtils.getObjFromArray(array,i)));
                        }//end for
                        if(mAdapter==null){
                            // The last argument is true only on the tab whose title is at index 0.
                            mAdapter = new AdapterMyCoupon(getActivity(),mDatas,R.layout.item_my_coupon,title.equals(AdapterMyCouponIndicator.title[0]));
                            mListView.setAdapter(mAdapter);
                            isLoadDone = true;
                        }else{
                            // On later pages the adapter already exists, so the load-more footer
                            // is stopped and the adapter gets the full accumulated list, not only
                            // the new rows.
                            mListView.stopLoadMore();
                            mAdapter.setData(mDatas);
                        }//end if
                    }else {
                        // A failed reply before any page has loaded puts the server's msg in the
                        // tip view. After that, a failure is treated as the end of the list: msg
                        // is toasted and the footer shows the loaded-all text.
                        mListView.stopLoadMore();
                        if(!isLoadDone){
                            //初始化
                            tvTip.setVisibility(View.VISIBLE);
                            tvTip.setText(JsonUtils.getString(json,"msg"));
                        }else{
                            showToast(JsonUtils.getString(json, "msg"));
                            mListView.setFooterText("加载完毕");
                        }//end if
                    }//end if
                }//end fun
            };
        }//end if
    }
    /**
     * Pull refresh is disabled in onCreateView, and this callback does nothing.
     */
    @Override
    public void onRefresh() {
    }
    /**
     * Fetches the page held in page without resetting it.
     */
    @Override
    public void onLoadMore() {
        getData();
    }//end fun
}//end class
