/*
 * Shows one tab of the user's deduction records as a paged XListView. viewId picks the tab, and
 * its AdapterMyTichengIndicator title is sent as the status filter. The tab whose title is at
 * index 0 posts to Constant.MyTC_ProfitAndDeal, and every other tab posts to
 * Constant.MyTC_TuiGuang. onCreateView inflates once and calls lazyLoad, which loads page 1 while
 * prepared, visible and not yet loaded; onLoadMore fetches later pages. Each successful reply
 * appends its "deducts" entries to mDatas, advances page and passes the full list to the adapter.
 */
package com.calmefen.member_center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmefen.Adapter.AdapterMyTicheng;
import com.calmefen.Adapter.AdapterMyTichengIndicator;
import com.calmefen.Bean.BeanMyTicheng;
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

public class FragmentMyTicheng extends BaseFragment implements XListView.IXListViewListener {
    private AdapterMyTicheng mAdapter;
    private XListView mListView;
    private View v;
    private TextView tvTip;
    private List<BeanMyTicheng> mDatas = new ArrayList<BeanMyTicheng>();
    /**
     * Advanced only after a successful reply, so a failed page is asked for again on the next
     * load-more.
     */
    private int page = 1;
    private String number = "5";
    private int viewId = 0;
    private String title;
    /**
     * Endpoint chosen anew on each getData call from the tab title.
     */
    private String url;
    //状态标记
    private boolean isPrepared;
    /**
     * Becomes true when the first page creates the adapter. From then on lazyLoad does nothing,
     * and failures show a toast instead of filling the tip view.
     */
    private boolean isLoadDone;

    public FragmentMyTicheng(int newsType) {
        // Kept in the arguments, which the system hands back when it recreates this fragment
        Bundle args = new Bundle();
        args.putInt("viewId", newsType);
        setArguments(args);
    }//end fun

    /**
     * Sets no arguments, yet onCreateView reads viewId from getArguments, so arguments must be
     * present by then.
     */
    public FragmentMyTicheng() {
    }//end fun
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reusing v keeps the list, adapter and loaded rows when the view is recreated, and avoids
        // a second first load.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_my_ticheng, container,
                    false);
            mListView = (XListView) v.findViewById(R.id.list);
            mListView.setPullLoadEnable(true);
            mListView.setPullRefreshEnable(false);
            mListView.setXListViewListener(this);
            viewId = getArguments().getInt("viewId");
            // viewId must be a valid index into AdapterMyTichengIndicator.title.
            title = AdapterMyTichengIndicator.title[viewId];
            tvTip = (TextView) v.findViewById(R.id.tv_tab);
            isPrepared = true;
            lazyLoad();
        }//end if
        // A reused view may still sit in its old container, and it must be removed from there
        // before being returned.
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
        // Returns early until onCreateView has set isPrepared, while BaseFragment's isVisible is
        // false, or once a page has loaded.
        if (!isPrepared || !isVisible || isLoadDone) {
            return;
        }//end if
        page = 1;
        mDatas.clear();
        getData();
    }//end fun
    /**
     * 请求数据
     * */
    private void getData(){
        // An empty conversion stops the request and shows an encoding-error toast.
        String str = Utils.getUTF8(title);
        if(TextUtils.isEmpty(str)){
            showToast("获取UTF-8格式发生错误");
        }else{
            RequestParams params = new RequestParams();
            params.put("status",str);
            params.put("uid",getUid());
            // The page number is sent under pageSize and the fixed row count 5 under pageRow. For
            // example, after a first page and one load-more succeed, the next load-more sends
            // pageSize=3.
            params.put("pageSize",page);
            params.put("pageRow",number);
            if (AdapterMyTichengIndicator.title[0].equals(title)) {
                url = Constant.MyTC_ProfitAndDeal;
            }else{
                url = Constant.MyTC_TuiGuang;
            }//end if
            new CommonHttpPost(getActivity(), url, params) {
                @Override
                public void success(JSONObject json) {
                    hideWaitDialog();
                    if(isSuccess(json)){
                        tvTip.setVisibility(View.GONE);
                        page++;//请求成功后，页码+1
                        JSONArray array = JsonUtils.getJSONArray(json,"deducts");
                        for (int i = 0; i <array.length(); i++) {
                            // Each bean also receives whether this is the tab at index 0, the same
                            // test that chose the endpoint above.
                            mDatas.add(new BeanMyTicheng(JsonUtils.getObjFromArray(array,i),
                                    title.equals(AdapterMyTichengIndicator.title[0])));
                        }//end for
                        if(mAdapter==null){
                            mAdapter = new AdapterMyTicheng(getActivity(),mDatas,R.layout.item_my_ticheng);
                            mListView.setAdapter(mAdapter);
                            isLoadDone = true;
                        }else{
                            // On later pages the footer is stopped and the whole accumulated list
                            // is handed to the adapter.
                            mListView.stopLoadMore();
                            mAdapter.setData(mDatas);
                        }//end if
                    }else {
                        mListView.stopLoadMore();
                        // Before the first page loads, the server's msg fills the tip view.
                        // Afterwards a failure is treated as the end of the list: msg is toasted
                        // and the footer shows the loaded-all text.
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
     * Pull refresh is disabled in onCreateView, and this callback does nothing.
     */
    @Override
    public void onRefresh() {
    }

    /**
     * Requests the page held in page; nothing resets it here.
     */
    @Override
    public void onLoadMore() {
        getData();
    }//end fun
}//end class
