/*
 * Lists the user's saved favorites and lets them be deleted one at a time by swiping, or several
 * at once in edit mode. getData fetches the list by uid and fills mDatas, creating the adapter on
 * the first load and refreshing it later. The right title button toggles the static isEditor flag,
 * the adapter's checkboxes and the batch delete button. Deletions post comma-terminated favorite
 * ids: a swipe delete removes the row locally, while a batch delete refetches the list.
 */
package com.calmefen.member_center;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calmefen.Adapter.AdapterMyFavorite;
import com.calmefen.Bean.BeanMyFavorite;
import com.calmefen.Constant;
import com.calmefen.R;
import com.loopj.android.http.RequestParams;
import com.yy.utils.Common.CommonDialog;
import com.yy.utils.Common.CommonHttpGet;
import com.yy.utils.Common.CommonHttpPost;
import com.yy.utils.JsonUtils;
import com.yy.utils.SwipListView.SwipeMenu;
import com.yy.utils.SwipListView.SwipeMenuCreator;
import com.yy.utils.SwipListView.SwipeMenuItem;
import com.yy.utils.SwipListView.SwipeMenuListView;
import com.yy.utils.Utils;
import com.yy.utils.lib.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFavorite extends BaseActivity {

	/**
	 * Static edit-mode flag and selected favorite ids, held outside any instance; isEditor is
	 * reset to false in each onCreate, and selectIds is emptied after a successful batch delete.
	 */
	public static boolean isEditor; // 是否编辑状态
	public static List<String> selectIds = new ArrayList<String>();

	private SwipeMenuListView sListView;
	private AdapterMyFavorite adapter;
	private List<BeanMyFavorite> mDatas = new ArrayList<BeanMyFavorite>();
	/**
	 * Set when a batch delete covers every loaded row, so a non-1 response on the following
	 * refetch empties the list instead of showing its message.
	 */
	private boolean isBatchDelAll; // 是否批量删除全部
	private Button btnBatchDel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_favorite);

		isEditor = false;

		initView();
		getData();
		initSwipeList();
	}

	private void initView() {
		setBackListenser(R.id.back);
		setRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isEditor = !isEditor;
				if (adapter != null) // none before the list has loaded
					adapter.showOrHideAllCB();
				btnBatchDel.setVisibility(isEditor ? View.VISIBLE : View.GONE);
				setRightText(isEditor ? R.string.done : R.string.edit);
			}
		});

		sListView = (SwipeMenuListView) findViewById(R.id.list_view);

		btnBatchDel = (Button) findViewById(R.id.btn_batch_del);
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.put("uid", getUid());

		showWaitDialog();
		new CommonHttpGet(Constant.MyFavorite, params) {

			@Override
			public void success(JSONObject response) {
				hideWaitDialog();
				// Only code 1 rebuilds mDatas from the favorites array; later loads hand the same
				// list object to setData.
				if (JsonUtils.getString(response, "code").equals("1")) {
					JSONArray array = JsonUtils.getJSONArray(response, "favorites");
					mDatas.clear();
					for (int i = 0; i < array.length(); i++) {
						mDatas.add(new BeanMyFavorite(JsonUtils.getObjFromArray(array, i)));
					}
					if (adapter == null) {
						adapter = new AdapterMyFavorite(sContext, mDatas, R.layout.item_my_favorite_list);
						sListView.setAdapter(adapter);
					} else {
						adapter.setData(mDatas);
					}
				} else {
					if (isBatchDelAll) {
						mDatas.clear();
						adapter.setData(mDatas);
					} else {
						showToast(JsonUtils.getString(response, "msg"));
					}
				}
			}
		};
	}

	public void onClickBatchDel(View v){
		if (selectIds.size() <= 0) {
			showToast("请至少选择一条记录");
		}else{
			new CommonDialog(sContext, "确认要删除选择的记录吗？") {
				
				@Override
				public void btnOnClick(View v) {
					// Builds the ids with a trailing comma, e.g. selected 3 and 7 give "3,7,", the
					// same format the single delete sends.
					String fid = "";
					for (int i = 0; i < selectIds.size(); i++) {
						fid += selectIds.get(i) + ",";
					}
					RequestParams params = new RequestParams();
					params.put("fid", fid);
					
					showWaitDialog();
					new CommonHttpPost(Constant.MyFavoriteDel, params) {
						
						@Override
						public void success(JSONObject response) {
							hideWaitDialog();
							showToast(JsonUtils.getString(response, "msg"));
							if (JsonUtils.getString(response, "code").equals("1")) {
								// Equal sizes mean every loaded favorite was selected, e.g. 4 rows
								// and 4 ids.
								if (mDatas.size() == selectIds.size()) {
									isBatchDelAll = true;
								}
								// Selection is cleared in the adapter and in selectIds before the
								// list is refetched.
								adapter.clearSelect();
								selectIds.clear();
								getData();
							}
						}
					};
				}
			};
		}
	}
	private void initSwipeList() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// Every row gets a single delete action 60dp wide, so the click callback ignores
				// index because only one item exists.
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
				openItem.setBackground(getResources().getDrawable(R.drawable.selector_btn_del));
				openItem.setWidth(Utils.dp2px(sContext, 60));
				openItem.setTitle("删除");
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);
			}
		};

		sListView.setMenuCreator(creator);
		sListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
				new CommonDialog(sContext, "确认要删除选择的记录吗？") {

					@Override
					public void btnOnClick(View v) {
						RequestParams params = new RequestParams();
						// position indexes mDatas as it stood when the swipe menu was clicked; on
						// code 1 that row is removed locally without a refetch.
						params.put("fid", mDatas.get(position).fid + ",");

						showWaitDialog();
						new CommonHttpPost(Constant.MyFavoriteDel, params) {

							@Override
							public void success(JSONObject response) {
								hideWaitDialog();
								showToast(JsonUtils.getString(response, "msg"));
								if (JsonUtils.getString(response, "code").equals("1")) {
									mDatas.remove(position);
									adapter.setData(mDatas);
								}
							}
						};
					}
				};
			}
		});
	}
	
	public static void start(Context context){
		Intent intent = new Intent(context, MyFavorite.class);
		context.startActivity(intent);
	}
}
