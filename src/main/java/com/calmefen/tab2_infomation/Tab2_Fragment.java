/*
 * Shows one news category as a paged list, keeping each category's inflated view in a static map
 * keyed by the category index, so later fragment instances for the same index return the same
 * view. The instance that inflates a view reads the category title from Tab2_TabAdapter.title,
 * sizes its per-category arrays to the title count and makes itself the list's load-more listener.
 * onActivityCreated then posts for page 1 and fills the list, and each onLoadMore posts the
 * current page number and appends the returned articles. Both requests send the page number under
 * "pageSize" and a fixed row count under "pageRow".
 */
package com.calmefen.tab2_infomation;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmefen.Adapter.AdapterInfoItem;
import com.calmefen.Bean.BeanInfoItem;
import com.calmefen.Constant;
import com.calmefen.R;
import com.loopj.android.http.RequestParams;
import com.yy.utils.Common.CommonHttpPost;
import com.yy.utils.JsonUtils;
import com.yy.utils.LogUtils;
import com.yy.utils.XListView.XListView;
import com.yy.utils.lib.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯列表的碎片
 */
@SuppressLint("ValidFragment")
public class Tab2_Fragment extends BaseFragment implements XListView.IXListViewListener {

	private int viewId = 0; //每个view的id
	/**
	 * Static, so the cache outlives any single fragment instance; nothing in this class removes an
	 * entry once it is put.
	 */
	private static SparseArray<View> mViews = new SparseArray<View>(); //加载view的集合

	private String title; //当前分类标题
	/**
	 * Sent as a string under "pageRow" on every request.
	 */
	private String number = "10"; //每次加载个数

	private XListView xListView;
	/**
	 * Like page and isCreate, this is sized to the title count and indexed by viewId; this
	 * instance only touches the entry at viewId.
	 */
	private AdapterInfoItem[] adapters; //资讯列表适配器
	private boolean[] isCreate = null; //是否刚刚创建
	/**
	 * Receives one empty list per category when a view is inflated, so get(viewId) is in range
	 * afterward.
	 */
	private ArrayList<List<BeanInfoItem>> mDatas = new ArrayList<List<BeanInfoItem>>(); //资讯列表数据
	private TextView tvTip; //提示文字
	/**
	 * Allocated by the instance that inflates a view, which keeps serving that view's list, so
	 * another tab's first inflate leaves this tab's page number alone.
	 */
	private int[] page; //当前页码

	/** 分类总数 */
	private int len = 0;

	/**
	 * 构造方法
	 * @param newsType 碎片id，由适配器构造时设置
	 */
	public Tab2_Fragment(int newsType) {
		super();
		viewId = newsType;
	}

	/** fragment生命周期方法：加载视图 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A hit means another instance already built this view, so the fields set inside the block
		// keep their defaults in this instance.
		View view = mViews.get(viewId);
		if (view == null) {
			len = Tab2_TabAdapter.title.size();

			view = inflater.inflate(R.layout.tab_info, container, false);
			mViews.put(viewId, view);

			title = Tab2_TabAdapter.title.get(viewId);

			tvTip = (TextView) view.findViewById(R.id.tv_tab);

			// The arrays are allocated after len is read, so three titles give arrays of length 3,
			// and viewId must be below the title count.
			page = new int[len];
			isCreate = new boolean[len];
			isCreate[viewId] = true;
			adapters = new AdapterInfoItem[len];
			for (int i = 0; i < len; i++) {
				mDatas.add(new ArrayList<BeanInfoItem>());
			}

			xListView = (XListView) view.findViewById(R.id.list_view);
			xListView.setPullLoadEnable(true);
			// Only loading more is enabled; onRefresh is empty.
			xListView.setPullRefreshEnable(false);
			xListView.setXListViewListener(this);
		}
		// A cached view may still be attached to an earlier container, and detaching it first lets
		// the caller add it again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	/** fragment生命周期方法 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A later instance that reuses a cached view allocated nothing; the instance that inflated
		// that view has loaded it already.
		if (isCreate != null && isCreate[viewId]) {
			// page starts at 1 here and moves to 2 only when the response code is "1".
			page[viewId] = 1;
			isCreate[viewId] = false;
			RequestParams params = new RequestParams();
			params.put("typeName", title);
			params.put("pageSize", page[viewId]);
			params.put("pageRow", number);

			new CommonHttpPost(Constant.Info_GetDetail, params) {

				@Override
				public void success(JSONObject jsonObject) {
					if (JsonUtils.getString(jsonObject, "code").equals("1")) {
						tvTip.setVisibility(View.GONE);
						// page advances only on success, so a failed first load leaves it at 1.
						page[viewId]++;
						JSONArray array = JsonUtils.getJSONArray(jsonObject, "articles");
						// The list is cleared before filling, so the first page replaces any rows
						// already held for this category.
						mDatas.get(viewId).clear();
						for (int i = 0; i < array.length(); i++) {
							mDatas.get(viewId).add(new BeanInfoItem(JsonUtils.getObjFromArray(array, i)));
						}
						// A new adapter is built on each successful first load, and onLoadMore
						// relies on it existing.
						adapters[viewId] = new AdapterInfoItem(getActivity(), mDatas.get(viewId), R.layout.item_info_list);
						xListView.setAdapter(adapters[viewId]);
					}else {
						tvTip.setVisibility(View.VISIBLE);
						tvTip.setText(JsonUtils.getString(jsonObject, "msg"));
					}

				}

			};

		}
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
		params.put("pageSize", page[viewId]);
		params.put("pageRow", number);
		LogUtils.i("********params: " + params);

		new CommonHttpPost(Constant.Info_GetDetail, params) {

			@Override
			public void success(JSONObject jsonObject) {
				// This is called before the code check, so the footer leaves its loading state for
				// both success and error responses.
				xListView.stopLoadMore();
				if (JsonUtils.getString(jsonObject, "code").equals("1")) {
					tvTip.setVisibility(View.GONE);
					page[viewId]++;
					JSONArray array = JsonUtils.getJSONArray(jsonObject, "articles");
					for (int i = 0; i < array.length(); i++) {
						mDatas.get(viewId).add(new BeanInfoItem(JsonUtils.getObjFromArray(array, i)));
					}
					// The same list object grows: page 2 with ten rows takes it from 10 to 20
					// entries before the adapter receives it.
					adapters[viewId].setData(mDatas.get(viewId));
				}else {
					showToast(JsonUtils.getString(jsonObject, "msg"));
				}

			}

		};
	}

	/** 实现父函数，此类不实现 */
	@Override
	protected void lazyLoad() {

	}

}
