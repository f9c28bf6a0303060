/*
 * Shows one news category as a paged list whose view, data and page counter belong to this
 * fragment instance alone. onCreateView inflates the layout once, reads the category title from
 * Tab2_TabAdapter.title by the index passed to the constructor, and makes this fragment the list's
 * load-more listener. onActivityCreated posts for page 1, builds the adapter and installs a row
 * click handler that opens the article. onLoadMore posts the current page and appends the results.
 * A request counts as successful only when its "code" field is "1".
 */
package com.calmefen.tab2_infomation;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calmefen.Adapter.AdapterInfoItem;
import com.calmefen.Bean.BeanInfoItem;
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
 * 资讯列表的碎片
 */
@SuppressLint("ValidFragment")
public class Tab2_FragmentNew extends BaseFragment implements XListView.IXListViewListener {

	private int viewId = 0; //每个view的id
	/**
	 * Inflated once per instance and returned again on later onCreateView calls.
	 */
	private View v = null;

	private String title; //当前分类标题
	private String number = "10"; //每次加载个数

	private XListView xListView;
	private AdapterInfoItem adapters; //资讯列表适配器
	private boolean isCreate; //是否刚刚创建
	private List<BeanInfoItem> mDatas = new ArrayList<BeanInfoItem>(); //资讯列表数据
	private TextView tvTip; //提示文字
	/**
	 * Sent under "pageSize"; it holds the number of the next page to request.
	 */
	private int page = 1; //当前页码


	/**
	 * 构造方法
	 * @param newsType 碎片id，由适配器构造时设置
	 */
	public Tab2_FragmentNew(int newsType) {
		super();
		viewId = newsType;
	}

	/** fragment生命周期方法：加载视图 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A repeat call after the view was destroyed reuses v, so isCreate is not set again and no
		// second first load happens.
		if (v == null) {
			v = inflater.inflate(R.layout.tab_info, container, false);

			title = Tab2_TabAdapter.title.get(viewId);

			tvTip = (TextView) v.findViewById(R.id.tv_tab);

			isCreate = true;

			xListView = (XListView) v.findViewById(R.id.list_view);
			xListView.setPullLoadEnable(true);
			xListView.setPullRefreshEnable(false);
			xListView.setXListViewListener(this);
		}
		// Detaches v from its earlier parent so the caller can attach it again.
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
			// Reset to 1, so the first request always asks for page 1 and a success leaves page at
			// 2.
			page = 1;
			RequestParams params = new RequestParams();
			params.put("typeName", title);
			params.put("pageSize", page);
			params.put("pageRow", number);

			new CommonHttpPost(Constant.Info_GetDetail, params) {

				@Override
				public void success(JSONObject jsonObject) {
					if (JsonUtils.getString(jsonObject, "code").equals("1")) {
						tvTip.setVisibility(View.GONE);
						page++;
						JSONArray array = JsonUtils.getJSONArray(jsonObject, "articles");
						// The list is replaced rather than appended to, since this is the first
						// page.
						mDatas.clear();
						for (int i = 0; i < array.length(); i++) {
							mDatas.add(new BeanInfoItem(JsonUtils.getObjFromArray(array, i)));
						}
						adapters = new AdapterInfoItem(getActivity(), mDatas, R.layout.item_info_list);
						xListView.setAdapter(adapters);

						// The click handler is installed only after a successful first load.
						xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// The clicked position is reduced by one, so position 1 opens
								// mDatas entry 0; the URL is Constant.InfoDetail followed by that
								// article's id.
								MyInfoActivity.start(getActivity(), mDatas.get(position-1).title, Constant.InfoDetail+mDatas.get(position-1).id);
							}
						});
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
		params.put("pageSize", page);
		params.put("pageRow", number);

		new CommonHttpPost(Constant.Info_GetDetail, params) {

			@Override
			public void success(JSONObject jsonObject) {
				// Called before the code check so the footer stops loading whatever the response.
				xListView.stopLoadMore();
				if (JsonUtils.getString(jsonObject, "code").equals("1")) {
					tvTip.setVisibility(View.GONE);
					page++;
					JSONArray array = JsonUtils.getJSONArray(jsonObject, "articles");
					for (int i = 0; i < array.length(); i++) {
						mDatas.add(new BeanInfoItem(JsonUtils.getObjFromArray(array, i)));
					}
					// The adapter gets the same list it was built with after rows are appended, so
					// 10 rows become 20 after page 2.
					adapters.setData(mDatas);
				}else {
					showToast(JsonUtils.getString(jsonObject, "msg"));
					// Any code other than "1" shows the server message and marks the footer
					// finished; page stays put, so a later pull asks for the same page.
					xListView.setFooterText("加载完毕");
				}

			}

		};
	}

	/** 实现父函数，此类不实现 */
	@Override
	protected void lazyLoad() {

	}

}
