/*
 * Shows the news section as swipeable pages under a tab strip. The titles start with one fixed
 * first tab, followed by one tab for each entry of the newType array fetched from
 * Constant.Info_GetTitle. When the response code is "1", the title list goes to Tab2_TabAdapter,
 * the pager is attached to the indicator at page 0 and the indicator is made visible. Any other
 * code shows the server's msg as a toast and leaves the pager without an adapter. The back button
 * calls backToFirst on MainActivity's shared tab manager.
 */
package com.calmefen;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calmefen.tab2_infomation.Tab2_TabAdapter;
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
 * @类描述: 资讯
 */
public class Tab2_Infomation extends BaseFragment {

    private View v;
    private ImageView back;
    private TabPageIndicator mIndicator;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private List<String> title = new ArrayList<>();
    private final String FirstName = "全部";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This method only finds the views. Loading waits for onActivityCreated, which needs back,
        // mIndicator and mViewPager to be set already.
        v = inflater.inflate(R.layout.tab2, container, false);
        back = (ImageView) v.findViewById(R.id.back);
        mIndicator = (TabPageIndicator) v.findViewById(R.id.id_indicator);
        mViewPager = (ViewPager) v.findViewById(R.id.id_pager);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clearing first stops the list from collecting duplicate titles when onActivityCreated
        // runs again.
        title.clear();
        title.add(FirstName);
        new CommonHttpGet(Constant.Info_GetTitle) {
            @Override
            public void success(JSONObject response) {
                if(JsonUtils.getString(response,"code").equals("1")) {
                    JSONArray types = JsonUtils.getJSONArray(response,"newType");
                    for(int i = 0;i < types.length();i ++) {
                        title.add(JsonUtils.getJsonArrayString(types,i,"title"));
                    }
                    mAdapter = new Tab2_TabAdapter(getChildFragmentManager(),title);
                    mViewPager.setAdapter(mAdapter);
                    mIndicator.setViewPager(mViewPager, 0);
                    mIndicator.setVisibility(View.VISIBLE);
                }else{
                    showToast(JsonUtils.getString(response,"msg"));
                }
            }
        };
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.tabManager.backToFirst();
            }
        });
    }

    @Override
    protected void lazyLoad() {
    }
}
