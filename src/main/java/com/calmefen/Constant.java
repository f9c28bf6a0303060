/*
 * Holds compile-time constants shared across the app: preference keys, three server roots,
 * endpoint strings and two parallel district arrays. Each endpoint is one root followed by an
 * action path. All of these are static final compile-time constants, so other classes get copies
 * of the values when compiled; after changing a root, recompile every user. Changing a root still
 * affects every endpoint built on it.
 */
package com.calmefen;

public class Constant {

	/*
	 * SharedPreferences 中的键
	 */
	public static final String User_Id = "user_id";
	/**
	 * Key strings must stay stable between releases; renaming one leaves values saved under the
	 * old name unread.
	 */
	public static final String UserInfo_Id = "user_info_id";
	public static final String User_Photo_Url = "user_photo_url";
	public static final String User_Name = "user_name";
	public static final String Nick_Name = "nick_name";
	public static final String User_Account = "user_account";
	public static final String IS_LOGIN = "is_login";
	public static final String Sign_IsFirstIn = "sign_is_first_in";

	/*
	 * 接口地址
	 */
	public static final String MALL = "http://www.mall.example/app/";
	/**
	 * Each root ends with a slash, so action paths are appended directly with no separator.
	 */
	public static final String SERVICE = "http://www.service-app.example/app/";
	public static final String PORTAL = "http://www.member-portal.example/app/";

	// 首页
	public static final String GetHomePageData = MALL + "appInterface!homePage.action";
	// 资讯
	public static final String Info_GetTitle = SERVICE + "appInterface!newsType.action";
	public static final String Info_GetDetail = SERVICE + "appInterface!newsList.action";
	/**
	 * Ends in an open "?aid=" query, so callers must append the id value themselves, as in
	 * InfoDetail + id.
	 */
	public static final String InfoDetail = SERVICE + "appInterface!newsDetail.action?aid=";
	// 产品与服务
	public static final String Product_GetTitle = MALL + "appInterface!productType.action";
	public static final String Product_GetListItem = MALL + "appInterface!productList.action";
	public static final String ProductDetail = MALL + "appInterface!productDetail.action";
	public static final String BuyProduct = MALL + "appInterfaceUser!saveOrder.action";
	// 登录注册
	public static final String Login = PORTAL + "appInterface!login.action";
	/**
	 * ForgetPasswdActivity posts the phone number here to request a code.
	 */
	public static final String VerifyCode = PORTAL + "appInterface!sendCode.action";
	public static final String Register = PORTAL + "appInterface!register.action";
	public static final String RegisterProtocol = PORTAL + "appInterface!registerProtocol.action";
	public static final String RetrievePasswd = PORTAL + "appInterface!retrievePasswd.action";
	// 会员中心
	public static final String MyYue = PORTAL + "appInterfaceUser!myAccount.action";
	public static final String ModifyName = PORTAL + "appInterfaceUser!modifyName.action";
	public static final String ModifyPasswd = PORTAL + "appInterfaceUser!modifyPasswd.action";
	public static final String Address_Get = PORTAL + "appInterfaceUser!addressList.action";
	public static final String Address_Save = PORTAL + "appInterfaceUser!saveAddress.action";
	public static final String Address_Del = PORTAL + "appInterfaceUser!delAddress.action";
	public static final String MyFavorite = MALL + "appInterfaceUser!favoriteList.action";
	public static final String MyFavoriteAdd = MALL + "appInterfaceUser!saveFavorite.action";
	public static final String MyFavoriteDel = MALL + "appInterfaceUser!delFavorite.action";
	public static final String MyCoupon = MALL + "appInterfaceUser!couponList.action";
	public static final String MyOrder = MALL + "appInterfaceUser!orderList.action";
	public static final String MyOrderDetail = MALL + "appInterfaceUser!orderDetail.action";
	public static final String MyOrderAppraise = MALL + "appInterfaceUser!orderEvaluate.action";
	public static final String Sign = PORTAL + "appInterfaceUser!sign.action";
	public static final String MyScore = PORTAL + "appInterfaceUser!integralList.action";
	public static final String MyTC_ProfitAndDeal = PORTAL + "appInterfaceUser!deductList.action";
	public static final String MyTC_TuiGuang = PORTAL + "appInterfaceUser!spreadList.action";
	public static final String MyTC_ToYue = PORTAL + "appInterfaceUser!deductToBalance.action";
	public static final String ToMyBankCard = PORTAL + "appInterfaceUser!withdraw.action";
	// 创业计划
	public static final String YC_Base = SERVICE + "appInterface!ycBase.action";
	public static final String YC_Camp = SERVICE + "appInterface!ycCamp.action";
	public static final String YC_Fiance = SERVICE + "appInterface!ycFiance.action";
	public static final String YC_Open = SERVICE + "appInterface!ycOpen.action";

	/*
	 * 杭州市的城区（与代码一一对应）
	 */
	public static final String[] Address_DistrictName = { "上城区", "下城区", "江干区", "拱墅区", "西湖区", "滨江区", "萧山区",
			"余杭区", "桐庐县", "淳安县", "建德市", "富阳区", "临安市" };
	/**
	 * Index-aligned with Address_DistrictName: entry i holds the comma-separated code list for
	 * name i. For example, index 4 pairs 西湖区 with "3133,3134,3139". Both arrays must keep the same
	 * length and order.
	 */
	public static final String[] Address_DistrictCode = { "3133,3134,3135", "3133,3134,3136", "3133,3134,3137",
			"3133,3134,3138", "3133,3134,3139", "3133,3134,3140", "3133,3134,3141", "3133,3134,3142", "3133,3134,3143",
			"3133,3134,3144", "3133,3134,3145", "3133,3134,3146", "3133,3134,3147" };
}
