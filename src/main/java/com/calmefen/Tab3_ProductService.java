/*
 * Shows the products and services section as swipeable pages under a tab strip, with one tab for
 * each name in the proType array fetched from Constant.Product_GetTitle. Unlike the news tab,
 * there is no fixed first tab. When the response code is "1", the titles go to Tab3_TabAdapter,
 * the pager is attached to the indicator at page 0 and the indicator is made visible; otherwise
 * the server's msg is shown as a toast. The back button calls backToFirst on MainActivity's shared
 * tab manager.
 */
package com.calmefen;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calmefen.tab3_product_service.Tab3_TabAdapter;
import com.viewpagerindicator.TabPageIndicator;
import com.yy.utils.Common.CommonHttpGet;
import com.yy.utils.JsonUtils;
import com.yy.utils.lib.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @包名: com.calmefen
 * @类描述: 产品与服务
 */
public class Tab3_ProductService extends BaseFragment {
    private View v;
    private ImageView back;
    private TabPageIndicator mIndicator;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private List<String> title = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.tab3, container, false);
        back = (ImageView) v.findViewById(R.id.back);
        mIndicator = (TabPageIndicator) v.findViewById(R.id.id_indicator);
        mViewPager = (ViewPager) v.findViewById(R.id.id_pager);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.tabManager.backToFirst();
            }
        });
        // Emptied before the request, so a repeated onActivityCreated rebuilds the tabs instead of
        // adding to the old ones.
        title.clear();
        new CommonHttpGet(Constant.Product_GetTitle) {
            @Override
            public void success(JSONObject response) {
                if(JsonUtils.getString(response,"code").equals("1")) {
                    JSONArray types = JsonUtils.getJSONArray(response,"proType");
                    // An empty proType array leaves title empty, so the adapter is given no pages.
                    for(int i = 0;i < types.length();i ++) {
                        title.add(JsonUtils.getJsonArrayString(types,i,"name"));
                    }
                    // Created after the loop, so the adapter receives the full title list.
                    mAdapter = new Tab3_TabAdapter(getChildFragmentManager(),title);
                    mViewPager.setAdapter(mAdapter);
                    mIndicator.setViewPager(mViewPager, 0);
                    mIndicator.setVisibility(View.VISIBLE);
                }else{
                    showToast(JsonUtils.getString(response,"msg"));
                }
            }
        };
    }

    @Override
    protected void lazyLoad() {
    }
}
