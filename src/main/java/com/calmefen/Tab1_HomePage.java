/*
 * Drives the home tab: when the activity is created it fetches the first page of home data and
 * fills a rotating image banner, a rotating headline and a product list. Later pages are appended
 * when the scroll view reaches its bottom. A Timer started in onResume and stopped in onPause
 * posts a message every 4 s to mHander, which advances the banner and the headline together.
 * onStart picks the logged-in or logged-out header from a saved flag, and onScroll shows a pinned
 * copy of that header once it scrolls out of view. Pinned icons reuse the ids of their in-page
 * twins, so one click listener serves both.
 */
package com.calmefen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmefen.Adapter.AdapterTab1HomePage;
import com.calmefen.Bean.BeanTab1ProductDetails;
import com.calmefen.member_center.MemberCenterActivity;
import com.calmefen.tab1_login_register.LoginActivity;
import com.calmefen.tab1_login_register.MyQRCodeActivity;
import com.calmefen.tab1_login_register.RegisterGiveGiftActivity;
import com.calmefen.tab2_infomation.MyInfoActivity;
import com.jfeinstein.jazzyviewpager.JazzyPagerAdapter;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.loopj.android.http.RequestParams;
import com.yy.utils.Common.CommonHttpGet;
import com.yy.utils.JsonUtils;
import com.yy.utils.LogUtils;
import com.yy.utils.SPUtils;
import com.yy.utils.Utils;
import com.yy.utils.XListView.XListViewForScrollView;
import com.yy.utils.lib.BaseFragment;
import com.yy.utils.widget.RoundImageView;
import com.yy.utils.widget.ScrollViewForListenerY;
import com.zxing.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tab1_HomePage extends BaseFragment implements XListViewForScrollView.IXListViewListener,
		ScrollViewForListenerY.onScrollListener, ScrollViewForListenerY.ScrollBottomListener {
	private JazzyPagerAdapter jazzyPagerAdapter;
	private Context sContext;
	private JazzyViewPager jazzyViewPager;
	/**
	 * Indicator dots, one per banner image, rebuilt by setTips from tipsLength.
	 */
	private ImageView[] tips;
	private View v;
	private TextView tvZone, tvTrainingCamp, tvPlan, tvActivity, tvRecommend;
	/**
	 * urls, titles, msgs and isViables are parallel arrays filled in onActivityCreated. Index 0 to
	 * 3 matches the four entry texts and the argument that openUrl receives.
	 */
	private String[] urls = new String[4];
	private String[] titles = new String[4];// 标题
	private String[] msgs = new String[4];// 跳转显示的信息
	private Boolean[] isViables = new Boolean[4];
	private Timer timer;
	private TimerTask timerTask;
	private boolean isTaskRun;
	private ArrayList<String> urlList = new ArrayList<String>();// 轮播图片的路径
	/**
	 * pagerIndex is the pager position that the timer advances. sendMsg is the message code that
	 * mHander accepts; startTask bumps it on every start.
	 */
	private int pagerIndex = 0, sendMsg = 333;
	public int tipsLength = 0;
	private TextView tvName,tvYuE;
	private XListViewForScrollView xListView;

	private ScrollViewForListenerY mScrollView;
	private ImageView ivSweepNoLogin, ivErweima, ivSweep, ivTopSweep, ivSweepTopNoLogin, ivTopErweima;
	private Button btnLoginOrRegister;
	private final static int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * Next page number to request. getHomePageData resets it to 1 and each non-empty page moves it
	 * up by one.
	 */
	private int page = 1;
	private AdapterTab1HomePage adapter;
	private List<BeanTab1ProductDetails> mdatas = new ArrayList<>();
	private boolean isLogin;
	private RelativeLayout rlNoLogin,rlTopNoLogin,rlTopLogin,rlhaveLogin;
	private RoundImageView rivPhoto,rivTopPhotoLogin;
	private List<String> bannerTextDatas = new ArrayList<String>();
	/**
	 * Static, so the headline position is shared by every instance of this fragment and survives
	 * its recreation.
	 */
	private static int count = 0;
	private List<String> aid = new ArrayList<>();
	private String textDatasAid;
	public String[] skipUrls;
	
	public String[] names;
	
	private String number = "10";
	/**
	 * Gate that lets only one load-more request run at a time; scrollBottom clears it and
	 * onLoadMore sets it again.
	 */
	private boolean isScrollViewBottom = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.tab1, container, false);
		sContext = getActivity();

		btnLoginOrRegister = (Button) v.findViewById(R.id.btn_no_login);
		btnLoginOrRegister.setOnClickListener(new MyListener());

		tvZone = (TextView) v.findViewById(R.id.tv_zone);
		tvTrainingCamp = (TextView) v.findViewById(R.id.tv_train_camp);
		tvPlan = (TextView) v.findViewById(R.id.tv_plan);
		tvActivity = (TextView) v.findViewById(R.id.tv_activity);

		tvZone.setOnClickListener(new MyListener());
		tvTrainingCamp.setOnClickListener(new MyListener());
		tvPlan.setOnClickListener(new MyListener());
		tvActivity.setOnClickListener(new MyListener());

		xListView = (XListViewForScrollView) v.findViewById(R.id.list_view);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);

		rlNoLogin = (RelativeLayout) v.findViewById(R.id.rl_no_login);
		rlhaveLogin = (RelativeLayout) v.findViewById(R.id.rl_login);

		ivSweepNoLogin = (ImageView) v.findViewById(R.id.iv_sweep_no_login);// 主页轮番图的扫一扫
		ivSweep = (ImageView) v.findViewById(R.id.iv_sweep);// 登录之后的扫一扫
		ivErweima = (ImageView) v.findViewById(R.id.iv_erweima);// 登录之后的二维码
		rivPhoto = (RoundImageView) v.findViewById(R.id.riv_photo_login);//头像
		
		rivTopPhotoLogin = (RoundImageView) v.findViewById(R.id.riv_top_photo_login);
		// Each pinned view takes the id of its in-page twin, so MyListener's switch sends both to
		// the same case. The pinned header here opens the member center like the in-page photo.
		rivTopPhotoLogin.setId(R.id.riv_photo_login);
		rivTopPhotoLogin.setOnClickListener(new MyListener());
		
		ivTopSweep = (ImageView) v.findViewById(R.id.iv_top_sweep);// 登录之后的置顶扫一扫
		ivTopSweep.setId(R.id.iv_sweep);
		ivTopSweep.setOnClickListener(new MyListener());
		ivTopErweima = (ImageView) v.findViewById(R.id.iv_top_erweima);// 登录之后的置顶二维码
		ivTopErweima.setId(R.id.iv_erweima);
		ivTopErweima.setOnClickListener(new MyListener());

		ivSweep.setOnClickListener(new MyListener());
		ivErweima.setOnClickListener(new MyListener());
		rivPhoto.setOnClickListener(new MyListener());
		ivSweepNoLogin.setOnClickListener(new MyListener());

		//未登录时的置顶图标
		ivSweepTopNoLogin = (ImageView) v.findViewById(R.id.iv_sweep_top__no_login);
		ivSweepTopNoLogin.setId(R.id.iv_sweep_no_login);
		ivSweepTopNoLogin.setOnClickListener(new MyListener());
		
		rlTopNoLogin = (RelativeLayout) v.findViewById(R.id.rl_top_no_login);
		// The whole pinned logged-out bar takes the login button's id, so tapping anywhere on it
		// opens login.
		rlTopNoLogin.setId(R.id.btn_no_login);
		rlTopNoLogin.setOnClickListener(new MyListener());
		
		rlTopLogin= (RelativeLayout) v.findViewById(R.id.rl_top_login);
		tvName= (TextView) v.findViewById(R.id.tv_user_name);
		tvYuE = (TextView) v.findViewById(R.id.tv_yu_e);
		//轮播文字
		tvRecommend = (TextView) v.findViewById(R.id.tv_recommend);
		tvRecommend.setOnClickListener(new MyListener());
		
		mScrollView = (ScrollViewForListenerY) v.findViewById(R.id.scroll_view);
		mScrollView.setOnScrollListener(this);
		mScrollView.setScrollBottomListener(this);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These four entries line up with tv_zone, tv_train_camp, tv_plan and tv_activity, which
		// MyListener maps to openUrl(0) through openUrl(3).
		urls[0] = Constant.YC_Base;
		urls[1] = Constant.YC_Camp;
		urls[2] = Constant.YC_Fiance;
		urls[3] = Constant.YC_Open;
		titles[0] = getString(R.string.zc_zone);
		titles[1] = getString(R.string.train_camp);
		titles[2] = getString(R.string.plan);
		titles[3] = getString(R.string.yc_activity);
		msgs[0] = "选择申请基地";
		msgs[1] = "";
		msgs[2] = "选择申请方案";
		msgs[3] = "选择申请开放日";
		isViables[0] = false;
		isViables[1] = true;
		isViables[2] = false;
		isViables[3] = false;
		
		// Runs after the arrays are filled, but the data loads asynchronously; the banner and list
		// appear only in the success callback.
		getHomePageData();
	}
	
	private void getHomePageData(){
		if (!Utils.isNetworkAvailable(sContext)) {
			showToast(R.string.no_use_net);
			return;
		}else{
			// A full reload always starts at the first page. page is shared with onLoadMore.
			page = 1;
			
			final RequestParams params = new RequestParams();
			// The page number goes under "pageSize" and the row count ("10") under "pageRow", the
			// same keys that onLoadMore sends.
			params.put("pageSize", page + "");
			params.put("pageRow", number);

			showWaitDialog();
			new CommonHttpGet(Constant.GetHomePageData, params) {
				
				@Override
				public void success(JSONObject response) {
					hideWaitDialog();
					if (JsonUtils.getString(response, "code").equals("1")) {//请求成功
						// Each banner entry gives an image "path" for the pager and a "url" stored
						// at the same index in skipUrls.
						JSONArray arrayImgUrl = JsonUtils.getSecondArray(response, "map", "banners");
						skipUrls = new String[arrayImgUrl.length()];
						urlList.clear();
						for(int i=0;i<arrayImgUrl.length();i++){
							urlList.add(JsonUtils.getJsonArrayString(arrayImgUrl, i, "path"));
							skipUrls[i] = JsonUtils.getJsonArrayString(arrayImgUrl, i, "url");
						}
						// initJazzy must run after urlList is refilled, since the dot count and
						// the pager adapter are both taken from it.
						initJazzy();
						
						JSONArray arrayText = JsonUtils.getSecondArray(response, "map", "articles");
						bannerTextDatas.clear();
						aid.clear();
						for(int i=0 ;i<arrayText.length();i++){
							bannerTextDatas.add(JsonUtils.getJsonArrayString(arrayText, i, "title"));
							aid.add(JsonUtils.getJsonArrayString(arrayText, i, "aid"));
						}
						// Shows the first headline at once; the timer shows the rest.
						changeBannerText();
						
						//产品信息
						// onLoadMore appends to this list and refreshes the adapter built from it.
						// An empty first page builds no adapter and leaves page at 1; onLoadMore then
						// builds it.
						mdatas = new ArrayList<>();
						JSONArray arrayList = JsonUtils.getSecondArray(response, "map", "products");
						if (arrayList.length() > 0) {
							for(int i =0; i< arrayList.length(); i++){
								mdatas.add(new BeanTab1ProductDetails(JsonUtils.getObjFromArray(arrayList, i)));
							}
							
							initListView(mdatas);
							// Moves page to 2 only when page 1 had products, so the next
							// onLoadMore asks for page 2.
							page++;
						} else
							showToast("暂无数据");							
					} else
						showToast(JsonUtils.getString(response, "msg"));
				}
			};
		}
	}
	
	/**
	 * Shows the headline at count and remembers its aid for the click handler, then moves count
	 * on. count wraps to 0 when it falls out of range. Example: with 3 headlines, count goes 0, 1,
	 * 2, then 3 resets to 0. If a reload shrinks the list from 5 to 3 while count is 4, it also
	 * restarts at 0. An empty list leaves the text unchanged.
	 */
	private void changeBannerText(){
		if(bannerTextDatas.size()>0){
			
			if(count < 0 ||count >= bannerTextDatas.size()){
				count = 0;
			}
			tvRecommend.setText(bannerTextDatas.get(count));
			textDatasAid = aid.get(count);
			count++;
		}
	}

	private void initListView(List<BeanTab1ProductDetails> mdatas) {
		// XListView 列表
		adapter = new AdapterTab1HomePage(getActivity(), mdatas, R.layout.item_tab1_list);
		xListView.setAdapter(adapter);
	}

	/**
	 * Opens the shared plan screen with the url, title, hide flag and hint at index i. The index
	 * also goes out as "witch", so the target can tell the four entries apart.
	 */
	private void openUrl(int i) {
		Intent intent = new Intent(getActivity(), MyYCPlanActivity.class);
		intent.putExtra("url", urls[i]);
		intent.putExtra("title", titles[i]);
		intent.putExtra("is_hide", isViables[i]);
		intent.putExtra("msgs", msgs[i]);
		intent.putExtra("witch", i);
		startActivity(intent);
	}

	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_no_login:
				btnLoginOrRegister();
				break;
			case R.id.riv_photo_login:
				startActivity(new Intent(sContext, MemberCenterActivity.class));
				break;
			case R.id.iv_sweep_no_login:
			case R.id.iv_sweep:
				scan();
				break;
			case R.id.iv_erweima:
				MyQRCodeActivity.start(sContext);
				break;
			case R.id.tv_zone:
				openUrl(0);
				break;
			case R.id.tv_train_camp:
				openUrl(1);
				break;
			case R.id.tv_plan:
				openUrl(2);
				break;
			case R.id.tv_activity:
				openUrl(3);
				break;
			case R.id.tv_recommend:
				// Opens the current headline's article by appending textDatasAid, the aid that
				// changeBannerText last stored, to the detail URL.
				MyInfoActivity.start(getActivity(), tvRecommend.getText().toString().trim(), Constant.InfoDetail + textDatasAid);
				break;

			default:
				break;
			}
		}
	}

	// 登录或者注册
	private void btnLoginOrRegister() {
		if (Utils.isNetworkAvailable(sContext)) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		} else
			showToast(R.string.no_use_net);
	}

	/**
	 * The result returns to onActivityResult under SCANNIN_GREQUEST_CODE.
	 */
	private void scan() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), MipcaActivityCapture.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 如果已存在，不重复创建
		startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				if (data == null)
					return;
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				// The code decodes only the last "/" segment as Base64. Text that is not valid
				// Base64 becomes an empty string, so it fails the 11-character check below instead
				// of throwing.
				String[] s = result.split("/");
				String phone;
				try {
					phone = new String(Base64.decode(s[s.length - 1], Base64.DEFAULT));
				} catch (IllegalArgumentException e) {
					// 二维码内容不是合法的 Base64
					phone = "";
				}
				// Only a decoded value of exactly 11 characters opens the gift-registration
				// screen; any other value shows the format error.
				if (phone.length() == 11)
					RegisterGiveGiftActivity.start(sContext, phone);
				else
					showToast("二维码错误，手机号码格式不正确");
			}
			break;
		}
	}

	@SuppressLint("InflateParams")
	private void initJazzy(){
		// tipsLength must be set before setTips, which sizes the dot array from it.
		tipsLength = urlList.size();
		setTips();
		// 设置切换动画
		jazzyViewPager = (JazzyViewPager)v.findViewById(R.id.main_jazzy_viewpager);
		jazzyViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
		jazzyPagerAdapter = new JazzyPagerAdapter(sContext, jazzyViewPager, picHandler, urlList);
		jazzyViewPager.setAdapter(jazzyPagerAdapter);
		jazzyViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				pagerIndex = position;
				for (int i = 0; i < tips.length; i++) {
					// The pager can run past the image count, so the position is reduced modulo
					// that count to pick the dot. Example: with 4 images, position 9 lights dot 1.
					if (i == position % urlList.size()) {
						tips[i].setBackgroundResource(R.drawable.banner_dian_focus);
					} else {
						tips[i].setBackgroundResource(R.drawable.banner_dian_blur);
					}
				}
			}
			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				// A drag stops the timer. Once the pager settles, it advances one page and restarts
				// the 4 s countdown from there.
				if (!isTaskRun && state == ViewPager.SCROLL_STATE_IDLE) {// 这里表示如果在定时器还没有启动之前手欠碰动了一下滑动页面那么就从当前页面处重新计时
					setPageCurrentItem();
					startTask();
				} else if (isTaskRun && state == ViewPager.SCROLL_STATE_DRAGGING) {
					stopTask();
				}
			}
		});
	}
	@SuppressLint("HandlerLeak")
	public Handler picHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Adds tipsLength dots to the viewGroup container, with the first one focused to match the
	 * pager's starting page.
	 */
	public void setTips() {
		ViewGroup group = (ViewGroup) v.findViewById(R.id.viewGroup);
		tips = new ImageView[this.tipsLength];
		for (int i = 0; i < tips.length; i++) {
			ImageView iv = new ImageView(sContext);
			iv.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			iv.setPadding(5, 5, 5, 5);
			tips[i] = iv;
			tips[i].setId(i);
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.banner_dian_focus);
			} else {
				tips[i].setBackgroundResource(R.drawable.banner_dian_blur);
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 7;
			layoutParams.rightMargin = 7;
			group.addView(tips[i], layoutParams);
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages carrying an older sendMsg value, queued before the last restart, fail this
			// check and are dropped, so a restart cannot cause a double step.
			if (msg.what == sendMsg) {
				setPageCurrentItem();
				changeBannerText();
			}
		}
	};

	/**
	 * Cancels any running timer first, so only one timer posts at a time. Incrementing sendMsg
	 * voids messages that are still queued. The first tick comes after 4000 ms and then every 4000
	 * ms. The TimerTask runs on the Timer's thread, so it only posts a message and the views
	 * change in mHander.
	 */
	private void startTask() {
		stopTask();
		sendMsg++;
		timer = null;
		timerTask = null;
		isTaskRun = true;
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				mHander.sendEmptyMessage(sendMsg);
			}
		};
		timer.schedule(timerTask, 4000, 4000);
	}

	private void setPageCurrentItem() {// 按照放置的顺序来的
		pagerIndex++;
		// With n images the position wraps once it reaches n × JazzyPagerAdapter.ROUNDS. The jump
		// back to 0 is not animated, so the reset is not visible, while every other step slides.
		// The null check covers ticks that arrive before initJazzy has run.
		if (pagerIndex == urlList.size() * JazzyPagerAdapter.ROUNDS) {// 防止页码无限增长
			pagerIndex = 0;
			if (jazzyViewPager != null) {
				jazzyViewPager.setCurrentItem(pagerIndex, false);
			}
		} else {
			if (jazzyViewPager != null) {
				jazzyViewPager.setCurrentItem(pagerIndex, true);
			}
		}
	}

	/**
	 * Sets isTaskRun to false even when no timer exists, which lets the idle branch in
	 * onPageScrollStateChanged restart the timer.
	 */
	private void stopTask() {
		isTaskRun = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
			timerTask.cancel();
			timerTask = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		startTask();
	}

	@Override
	public void onPause() {
		super.onPause();
		stopTask();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopTask();
	}
	
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// With no network no request goes out.
		if (!Utils.isNetworkAvailable(sContext)) {
			showToast(R.string.no_use_net);
			// No request goes out, so re-arm the footer and scrollBottom here.
			xListView.stopLoadMore();
			isScrollViewBottom = true;
			return;
		}
		RequestParams params = new RequestParams();
		params.put("pageSize", page + "");
		params.put("pageRow", number);
		
		new CommonHttpGet(Constant.GetHomePageData, params) {
			@Override
			public void success(JSONObject response) {
				// Re-arms the footer and scrollBottom before the response is parsed, so a non-"1"
				// code or an empty page still allows the next attempt.
				xListView.stopLoadMore();
				isScrollViewBottom = true;
				
				if (JsonUtils.getString(response, "code").equals("1")) {//请求成功
					JSONArray arrayList = JsonUtils.getSecondArray(response, "map", "products");
					
					if (arrayList.length() > 0) {
						for(int i =0; i< arrayList.length(); i++){
							// Appends to the same mdatas list that getHomePageData built. If the
							// first page was empty and no adapter exists yet, one is built here.
							mdatas.add(new BeanTab1ProductDetails(JsonUtils.getObjFromArray(arrayList, i)));
						}
						if (adapter == null)
							initListView(mdatas);
						else
							adapter.setData(mdatas);
						
						LogUtils.i("产品列表: "+page+"  "+arrayList);
						page++;
					} else{
						// An empty page leaves page unchanged, so a later load asks for the same
						// page again.
						showToast("已加载完毕");
						xListView.setFooterText("加载完毕");
					}
				} else
					showToast(JsonUtils.getString(response, "msg"));
			}
		};
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The saved login flag picks which header is shown, and isLogin records the choice for
		// onScroll.
		if (SPUtils.getBoolean(sContext, Constant.IS_LOGIN, false)) {
			rlNoLogin.setVisibility(View.GONE);
			rlhaveLogin.setVisibility(View.VISIBLE);
			isLogin = true;
		} else {
			rlNoLogin.setVisibility(View.VISIBLE);
			rlhaveLogin.setVisibility(View.GONE);
			isLogin = false;
		}
		
		// Calls onScroll with the current offset so the pinned bar fits the header just chosen,
		// even before any scroll event arrives.
		onScroll(mScrollView.getScrollY());
		
		tvName.setText(getUserName());
		setPhotoByUrl(getPhotoUrl(), rivPhoto);
		setPhotoByUrl(getPhotoUrl(), rivTopPhotoLogin);
		
		tvYuE.setText(getAccount());
	}

	@Override
	protected void lazyLoad() {
		
	}

	/**
	 * Shows the pinned bar for the current login state only once scrollY is past the height of the
	 * matching in-page header. At 60 px or less both pinned bars are hidden. Between 60 px and
	 * that height, visibility stays as it was.
	 */
	@Override
	public void onScroll(int scrollY) {
		if(isLogin){
			if(scrollY > rlhaveLogin.getHeight()){
				rlTopLogin.setVisibility(View.VISIBLE);
				rlTopNoLogin.setVisibility(View.GONE);
				setPhotoByUrl(getPhotoUrl(), rivTopPhotoLogin);
			}
		}else{
			if(scrollY > rlNoLogin.getHeight()){
				rlTopLogin.setVisibility(View.GONE);
				rlTopNoLogin.setVisibility(View.VISIBLE);
			}
		}
		if(scrollY <= 60){
			rlTopLogin.setVisibility(View.GONE);
			rlTopNoLogin.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void scrollBottom() {
		// Scroll events at the bottom repeat, so the flag lets only the first start a load.
		// onLoadMore sets the flag back once its request finishes or is skipped for lack of
		// network.
		if(isScrollViewBottom){
			isScrollViewBottom = false;
			xListView.startLoadMore();
		}
	}
}
