/*
 * Shows one product category as a paged list and reloads it from the first page when the static
 * isUpdateFav flag is set. onCreateView inflates the layout once per instance and reads the
 * category title from Tab3_TabAdapter.title, and onActivityCreated runs the first load through
 * getData. onLoadMore posts the current page and appends results. lazyLoad runs from onResume when
 * the inherited isVisible is true; it clears the flag and calls getData again. Every request posts
 * to Constant.Product_GetListItem with the title under "typeName", a page number under "pageSize"
 * and "10" under "pageRow".
 */
package com.calmefen.tab3_product_service;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmefen.Adapter.AdapterProductService;
import com.calmefen.Bean.BeanProductService;
import com.calmefen.Constant;
import com.calmefen.R;
import com.loopj.android.http.RequestParams;
import com.yy.utils.Common.CommonHttpPost;
import com.yy.utils.JsonUtils;
import com.yy.utils.XListView.XListView;
import com.yy.utils.lib.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产品列表的碎片
 */
@SuppressLint("ValidFragment")
public class Tab3_Fragment extends BaseFragment implements XListView.IXListViewListener {

	private int viewId = 0; //每个view的id
	private View v = null;

	private String title; //当前分类标题
	private String number = "10"; //每次加载个数

	private XListView xListView;
	private AdapterProductService adapters; //产品列表适配器
	private boolean isCreate; //是否刚刚创建
	/**
	 * Public and static, so one flag covers every instance; the first instance whose lazyLoad sees
	 * it true clears it, and the others then skip the reload.
	 */
	public static boolean isUpdateFav = false; //列表是否需要重新加载

	/**
	 * 产品数据源
	 */
	private List<BeanProductService> mDatas = new ArrayList<BeanProductService>();
	private TextView tvTip; //提示文字
	/**
	 * The number of the next page onLoadMore will request; getData sets it to 2 after a success.
	 */
	private int page = 1; //当前页码


	/**
	 * 构造方法
	 * @param newsType 碎片id，由适配器构造时设置
	 */
	public Tab3_Fragment(int newsType) {
		super();
		viewId = newsType;
	}

	/** fragment生命周期方法：加载视图 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// v survives view destruction, so isCreate is set only for this instance's first inflate.
		if (v == null) {
			v = inflater.inflate(R.layout.tab_product, container, false);

			title = Tab3_TabAdapter.title.get(viewId);

			tvTip = (TextView) v.findViewById(R.id.tv_tab);

			// Consumed by onActivityCreated so the first load runs once per instance.
			isCreate = true;

			xListView = (XListView) v.findViewById(R.id.list_view);
			xListView.setPullLoadEnable(true);
			xListView.setPullRefreshEnable(false);
			xListView.setXListViewListener(this);
		}
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		return v;
	}

	/** fragment生命周期方法 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isCreate) {
			isCreate = false;
			getData();
		}
	}

	/**
	 * 获取产品列表
	 */
	private void getData() {
		// Ask for page 1, because this method also serves reloads from lazyLoad; page itself moves
		// only when the reload succeeds, as the shown rows stay until then.
		RequestParams params = new RequestParams();
		params.put("typeName", title);
		params.put("pageSize", 1);
		params.put("pageRow", number);

		new CommonHttpPost(Constant.Product_GetListItem, params) {

			@Override
			public void success(JSONObject jsonObject) {
				if (JsonUtils.getString(jsonObject, "code").equals("1")) {
					tvTip.setVisibility(View.GONE);
					// Only on code "1": after the first load or a reload page is 2, and a failed
					// request leaves it as it was.
					page = 2;
					JSONArray array = JsonUtils.getJSONArray(jsonObject, "products");
					// A reload replaces the rows rather than appending to them.
					mDatas.clear();
					for (int i = 0; i < array.length(); i++) {
						mDatas.add(new BeanProductService(JsonUtils.getObjFromArray(array, i)));
					}
					// The adapter is created on the first success and then reused, so a reload
					// keeps it and hands it the refilled list.
					if (adapters==null) {
						adapters = new AdapterProductService(getActivity(), mDatas, R.layout.item_product_list);
						xListView.setAdapter(adapters);
					}else {
						adapters.setData(mDatas);
					}

				}else {
					tvTip.setVisibility(View.VISIBLE);
					tvTip.setText(JsonUtils.getString(jsonObject, "msg"));
				}

			}

		};
	}

	/** 刷新 */
	@Override
	public void onRefresh() {

	}

	/** 加载更多 */
	@Override
	public void onLoadMore() {
		RequestParams params = new RequestParams();
		params.put("typeName", title);
		params.put("pageSize", page);
		params.put("pageRow", number);

		new CommonHttpPost(Constant.Product_GetListItem, params) {

			@Override
			public void success(JSONObject jsonObject) {
				xListView.stopLoadMore();
				if (JsonUtils.getString(jsonObject, "code").equals("1")) {
					tvTip.setVisibility(View.GONE);
					// After getData page is 2, so a successful load-more requests page 2 and moves
					// page to 3.
					page++;
					JSONArray array = JsonUtils.getJSONArray(jsonObject, "products");
					for (int i = 0; i < array.length(); i++) {
						mDatas.add(new BeanProductService(JsonUtils.getObjFromArray(array, i)));
					}
					// This expects getData to have succeeded once so that the adapter exists.
					adapters.setData(mDatas);
				}else {
					showToast(JsonUtils.getString(jsonObject, "msg"));
					// On any code but "1" page does not move, so the next load-more asks for the
					// same page.
					xListView.setFooterText("加载完毕");
				}

			}

		};
	}

	/** 需要更新时重新加载列表 */
	@Override
	protected void lazyLoad() {
		// The flag is cleared before the request, so a failed reload is not retried until the flag
		// is set again.
		if (isUpdateFav) {
			isUpdateFav = false;
			getData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// isVisible is inherited from BaseFragment, and only when it is true does resuming run the
		// reload check.
		if (isVisible) {
			lazyLoad();
		}
	}

}
