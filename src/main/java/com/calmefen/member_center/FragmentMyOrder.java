/*
 * Shows one tab of the user's orders as a paged XListView. The viewId argument picks the tab, and
 * its AdapterMyOrderIndicator title is sent, trimmed, as the status filter. onCreateView inflates
 * once and calls lazyLoad, which fetches page 1 while prepared, visible and not yet loaded;
 * onLoadMore fetches the following pages, and getData appends each reply's "orders" to mDatas.
 * onResume reloads certain tabs from page 1 when static flags in MyOrderShenqingTuikuan,
 * MyOrderTuiKuan or AppraiseActivity are set, marking the reload with isAutoUpdate so that an
 * empty result can show the server message. A reply counts as a success only when its code field
 * equals "1".
 */
package com.calmefen.member_center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmefen.Adapter.AdapterMyOrder;
import com.calmefen.Adapter.AdapterMyOrderIndicator;
import com.calmefen.Bean.BeanMyOrder;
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
 *  我的订单 - Fragment
 *
 */
public class FragmentMyOrder extends BaseFragment
        implements XListView.IXListViewListener {
    private AdapterMyOrder adapters;
    private XListView xListView;
    private View v;
    private TextView tvTip;
    /**
     * Read from getUid once in onCreateView and reused for every request.
     */
    private String uid;
    private List<BeanMyOrder> mDatas = new ArrayList<BeanMyOrder>();
    /**
     * Next page to request. It advances only on a reply whose code is "1".
     */
    private int page = 1;
    private String number = "5";
    private int viewId = 0;
    private String title;
    //状态标记
    private boolean isPrepared;
    /**
     * Set by onResume after it starts a reload; the failure branch of the reply reads it and
     * clears it.
     */
    private boolean isAutoUpdate;
    /**
     * Set by every successful reply. It gates lazyLoad and the onResume reloads, and decides
     * whether a failure fills the tip view or shows a toast.
     */
    private boolean isLoadDone;

    public FragmentMyOrder(int newsType) {
        // Kept in the arguments, which the system hands back when it recreates this fragment
        Bundle args = new Bundle();
        args.putInt("viewId", newsType);
        setArguments(args);
    }//end fun

    public FragmentMyOrder() {
    }//end fun
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // v is kept and reused on later onCreateView calls, so the setup and the first load run
        // only once per fragment instance.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_my_order, container, false);
            viewId = getArguments().getInt("viewId");
            // viewId must index AdapterMyOrderIndicator.title. That title is both the status
            // parameter and the value onResume compares against.
            title = AdapterMyOrderIndicator.title[viewId];
            tvTip = (TextView) v.findViewById(R.id.tv_tab);
            xListView = (XListView) v.findViewById(R.id.list_view);
            xListView.setPullLoadEnable(true);
            xListView.setPullRefreshEnable(false);
            xListView.setXListViewListener(this);
            isPrepared = true;
            uid = getUid();
            lazyLoad();
        } // end if
        // Detaching from an old parent is required because Android rejects adding a view that
        // already has one.
        ViewGroup viewGroup = (ViewGroup) v.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(v);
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
        // Resetting page and clearing mDatas makes the first reply fill an empty list instead of
        // appending to older rows.
        page = 1;
        mDatas.clear();
        getData(title);
    }//end fun

    /**
     * 请求数据
     * */
    private void getData(String title){
        String str = Utils.getUTF8(title);
        if(TextUtils.isEmpty(str)){
            showToast("获取UTF-8格式发生错误");
        }else{
            RequestParams params = new RequestParams();
            // Surrounding whitespace is trimmed from the converted title before it is sent.
            params.put("status",str.trim());
            params.put("uid",uid);
            params.put("pageSize",page);
            params.put("pageRow",number);
            // The success callback closes this dialog first thing.
            showWaitDialog();
            new CommonHttpPost(Constant.MyOrder, params) {
                @Override
                public void success(JSONObject json) {
                    hideWaitDialog();
                    // The code field is compared as the string "1"; any other value takes the
                    // failure branch.
                    if (JsonUtils.getString(json, "code").equals("1")) {
                        tvTip.setVisibility(View.GONE);
                        page++;//请求成功后，页码+1
                        JSONArray array = JsonUtils.getJSONArray(json,"orders");
                        for (int i=0;i<array.length();i++){
                            mDatas.add(new BeanMyOrder(JsonUtils.getObjFromArray(array,i)));
                        }//end for
                        if(adapters==null){
                            adapters = new AdapterMyOrder(getActivity(),mDatas,R.layout.item_my_order);
                            xListView.setAdapter(adapters);
                            isLoadDone = true;
                        }else{
                            // Later pages stop the load-more footer and give the adapter the full
                            // accumulated list.
                            xListView.stopLoadMore();
                            adapters.setData(mDatas);
                            isLoadDone = true;
                        }//end if
                    }else {
                        xListView.stopLoadMore();
                        // Before any page has loaded, the server's msg goes into the tip view.
                        // Afterwards a failure is shown as a toast, and the footer marks the list
                        // as fully loaded.
                        if(!isLoadDone){
                            //初始化
                            tvTip.setVisibility(View.VISIBLE);
                            tvTip.setText(JsonUtils.getString(json,"msg"));
                        }else{
                            showToast(JsonUtils.getString(json, "msg"));
                            xListView.setFooterText("加载完毕");
                        }//end if
                        // This handles an onResume reload that came back empty, since mDatas was
                        // cleared before the request. The existing adapter is set on the list
                        // again and the tip shows msg.
                        if (isAutoUpdate) {
                            isAutoUpdate = false;
                            if (mDatas.size() <= 0) {
                                if (adapters != null) {
                                    xListView.setAdapter(adapters);
                                    tvTip.setVisibility(View.VISIBLE);
                                    tvTip.setText(JsonUtils.getString(json, "msg"));
                                }//end if
                            }//end if
                        }//end if
                    }//end if
                }//end fun
            };
        }//end if
    }


    @Override
    public void onRefresh() {

    }

    /**
     * Loads the page currently held in page, without resetting it.
     */
    @Override
    public void onLoadMore() {
        getData(title);
    }//end fun

    @Override
    public void onResume() {
        super.onResume();
        //申请退款后，刷新对应列表
        if (MyOrderShenqingTuikuan.isShenqingTuikuan && isLoadDone) {
            if(title.equals(AdapterMyOrderIndicator.title[2]) || title.equals(AdapterMyOrderIndicator.title[4])) {
                // Resetting page and clearing mDatas before getData makes the reload replace the
                // list rather than append to it.
                page = 1;
                mDatas.clear();
                getData(title);
                isAutoUpdate = true;
                if (title.equals(AdapterMyOrderIndicator.title[4])) {
                    MyOrderShenqingTuikuan.isShenqingTuikuan = false;
                }//end if
            }//end if
        }//end if
        //退款后，刷新对应列表
        else if(MyOrderTuiKuan.isLoad && isLoadDone){// 上面已重新加载时不再加载：两次的结果会叠成重复的行
            // A completed refund reloads the same two tabs; here it is the tab at index 2 that
            // clears the flag.
            if(title.equals(AdapterMyOrderIndicator.title[2])||title.equals(AdapterMyOrderIndicator.title[4])){
                page = 1;
                mDatas.clear();
                getData(title);
                isAutoUpdate = true;
                if (title.equals(AdapterMyOrderIndicator.title[2])) {
                    MyOrderTuiKuan.isLoad = false;
                }//end if
            }//end if
        } // end if
        //评价后，刷新对应列表
        if(AppraiseActivity.isAppraise && isLoadDone){
            if(title.equals(AdapterMyOrderIndicator.title[3])||title.equals(AdapterMyOrderIndicator.title[0])){
                page = 1;
                mDatas.clear();
                getData(title);
                isAutoUpdate = true;
                if (title.equals(AdapterMyOrderIndicator.title[0])) {
                    AppraiseActivity.isAppraise = false;
                }//end if
            }//end if
        } // end if
    }//end fun
}//end class
