/*
 * Shows one tab of the user's trading records as a paged XListView, using the fragment_my_ticheng
 * and item_my_ticheng layouts. viewId picks the tab, whose AdapterTradingRecoredIndicator title is
 * posted as the status filter to Constant.MyTC_ProfitAndDeal, together with the user id, page
 * number and row count. onCreateView inflates once and calls lazyLoad, which fetches page 1 while
 * prepared, visible and not yet loaded; onLoadMore fetches later pages. Successful replies append
 * their "deducts" entries to mDatas as BeanTrading objects, advance page and pass the whole list
 * to the adapter.
 */
package com.calmefen.member_center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmefen.Adapter.AdapterTradingRecored;
import com.calmefen.Adapter.AdapterTradingRecoredIndicator;
import com.calmefen.Bean.BeanTrading;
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
 * 交易记录
 */
public class FragmentTradingRecored extends BaseFragment  implements XListView.IXListViewListener {
    private AdapterTradingRecored mAdapter;
    private XListView mListView;
    private View v;
    private TextView tvTip;
    /**
     * Accumulates rows across pages; lazyLoad clears it before a fresh page-1 load.
     */
    private List<BeanTrading> mDatas = new ArrayList<BeanTrading>();
    /**
     * Advanced only after a successful reply, so a failed page is asked for again on the next
     * load-more.
     */
    private int page = 1;
    private String number = "5";
    private int viewId ;
    private String title;
    //状态标记
    private boolean isPrepared;
    /**
     * Set when the first page creates the adapter. It stops further lazyLoad calls and switches
     * failures from the tip view to a toast.
     */
    private boolean isLoadDone;

    public FragmentTradingRecored(int newsType) {
        // Kept in the arguments, which the system hands back when it recreates this fragment
        Bundle args = new Bundle();
        args.putInt("viewId", newsType);
        setArguments(args);
    }//end fun

    /**
     * Has no arguments, but onCreateView reads viewId from getArguments, so arguments must be
     * present by then.
     */
    public FragmentTradingRecored() {
    }//end fun
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once and kept in v; later calls skip this setup and reuse the
        // loaded list.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_my_ticheng, container,
                    false);
            mListView = (XListView) v.findViewById(R.id.list);
            mListView.setPullLoadEnable(true);
            mListView.setPullRefreshEnable(false);
            mListView.setXListViewListener(this);
            viewId = getArguments().getInt("viewId");
            // viewId must be a valid index into AdapterTradingRecoredIndicator.title.
            title = AdapterTradingRecoredIndicator.title[viewId];
            tvTip = (TextView) v.findViewById(R.id.tv_tab);
            isPrepared = true;
            lazyLoad();
        }//end if
        // Android lets a view have only one parent, so a reused view is detached from its old
        // container first.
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
        // A full load starts from page 1 with an empty list, so the first reply does not pile onto
        // older rows.
        page = 1;
        mDatas.clear();
        getData();
    }//end fun
    /**
     * 请求数据
     * */
    private void getData(){
        // An empty conversion result shows an encoding-error toast and sends nothing.
        String str = Utils.getUTF8(title);
        if(TextUtils.isEmpty(str)){
            showToast("获取UTF-8格式发生错误");
        }else{
            RequestParams params = new RequestParams();
            params.put("status",str);
            params.put("uid",getUid());
            // For example, the first load sends pageSize=1 and pageRow=5. Once it succeeds, page
            // is 2, and the first load-more sends that.
            params.put("pageSize",page);
            params.put("pageRow",number);
            new CommonHttpPost(getActivity(), Constant.MyTC_ProfitAndDeal,params){
                @Override
                public void success(JSONObject json) {
                    hideWaitDialog();
                    if(isSuccess(json)){
                        tvTip.setVisibility(View.GONE);
                        page++;//请求成功后，页码+1
                        JSONArray array = JsonUtils.getJSONArray(json,"deducts");
                        for (int i = 0; i <array.length(); i++) {
                            mDatas.add(new BeanTrading(JsonUtils.getObjFromArray(array,i)));
                        }//end for
                        if(mAdapter==null){
                            mAdapter = new AdapterTradingRecored(getActivity(),mDatas,R.layout.item_my_ticheng);
                            mListView.setAdapter(mAdapter);
                            isLoadDone = true;
                        }else{
                            // Later pages stop the load-more footer and hand the adapter the full
                            // accumulated list.
                            mListView.stopLoadMore();
                            mAdapter.setData(mDatas);
                        }//end if
                    }else {
                        mListView.stopLoadMore();
                        // Before any page has loaded, the server's msg fills the tip view.
                        // Afterwards a failed reply toasts msg and labels the footer as fully
                        // loaded.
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
    }//end fun
    /**
     * Pull refresh is turned off in onCreateView, and this callback does nothing.
     */
    @Override
    public void onRefresh() {
    }
    /**
     * Fetches the page held in page, continuing from the last successful reply.
     */
    @Override
    public void onLoadMore() {
        getData();
    }//end fun
}//end class
