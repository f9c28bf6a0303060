/*
 * Robolectric tests of favourites, buying and orders on top of MemberSteps, checked against
 * StubServer's static favourites, orders, evaluations and refunds lists. Pages are opened from
 * product detail or the member centre, and results from child pages are delivered by hand with
 * receiveResult or by reshow, which pauses and resumes the parent so it reloads. Several tests
 * depend on the stub's seeded data: user "1" has addresses, two favourites and five orders, and
 * user "2" has a purchase limit and no address. MemberSteps clears the static flags of MyFavorite,
 * AppraiseActivity, MyOrderShenqingTuikuan, MyOrderTuiKuan and Tab3_Fragment before each test,
 * because the screens read them across activities.
 */
package com.calmefen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calmefen.member_center.*;
import com.calmefen.stub.StubServer;
import com.calmefen.tab3_product_service.ProductDetailActivity;
import com.calmefen.tab1_login_register.LoginActivity;
import com.calmefen.tab3_product_service.Tab3_Fragment;
import com.yy.utils.SPUtils;

import java.util.List;

import org.junit.Test;

public class OrdersTest extends MemberSteps {
	/**
	 * Counts favourites owned by user id "1" in the stub, whatever the screens show.
	 */
	static long favs() {
		return StubServer.favorites.stream().filter(f -> f.get("uid").equals("1")).count();
	}

	@Test // ♥ adds; 我的收藏 lists it; 编辑 + two checked rows + 删除, then swipe + 删除
	public void favourites() {
		loggedIn();
		ProductDetailActivity p = product("3");
		said(p, R.id.btn_favorite);
		waitToast("收藏成功");
		// Adding a favourite sets Tab3_Fragment's static update flag.
		assertTrue(Tab3_Fragment.isUpdateFav);
		MyFavorite f = menu(open(MemberCenterActivity.class), R.id.id_sub_my_favorite, MyFavorite.class);
		ListView l = (ListView) f.findViewById(R.id.list_view);
		waitRows(l, 3);
		// The product just added comes first, before the two seeded favourites.
		assertEquals(List.of("财税服务套餐3 499.00", "财税服务套餐1 299.00", "法律服务套餐12 1399.00"), rows(l));
		// tv_right switches the list into edit mode, which shows the row checkboxes.
		click(f, R.id.tv_right);
		tap(row(l, 0), R.id.cb_sel);
		tap(row(l, 1), R.id.cb_sel);
		click(f, R.id.btn_batch_del);
		ok();
		waitRows(l, 1);
		assertEquals(List.of("法律服务套餐12 1399.00"), rows(l));
		assertEquals(1, favs());
		// Swiping row 0 left opens its menu; press() searches only that row for the visible 删除.
		swipe(l, 0);
		assertTrue(press(row(l, 0), "删除"));
		ok();
		waitRows(l, 0);
		assertEquals(0, favs());
	}

	@Test // buy with the address picked in BuyProductChangeAddress; the order shows in 我的订单
	public void buyWithChosenAddress() {
		loggedIn();
		ProductDetailActivity p = product("3");
		// The default address is filled in once the product page's address load has finished.
		waitUntil(() -> text(p, R.id.tv_address).startsWith("张小明"));
		click(p, R.id.btn_change_address);
		BuyProductChangeAddress b = next(p, BuyProductChangeAddress.class);
		ListView l = (ListView) b.findViewById(R.id.list_view);
		waitRows(l, 2);
		assertEquals("李四 13800000001 浙江省 杭州市 滨江区 江南大道88号", rows(l).get(1));
		tap(row(l, 1), R.id.rl_head);
		assertTrue(b.isFinishing());
		// Robolectric does not route the picker's result back, so it is passed to the product page
		// with the picker's own code and intent.
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		assertEquals("李四  13800000001\n浙江省 杭州市 滨江区 江南大道88号", text(p, R.id.tv_address));
		// One tap on plus raises the quantity to 2, which the stored order's "number" confirms.
		click(p, R.id.btn_plus);
		said(p, R.id.btn_buy);
		waitToast("下单成功");
		assertTrue(p.isFinishing());
		StubServer.Row o = StubServer.orders.get(0);
		assertEquals(List.of("3", "2", "李四"), List.of(o.get("pid"), o.get("number"), o.get("olinkMan")));
		MyOrder m = menu(open(MemberCenterActivity.class), R.id.id_sub_my_order, MyOrder.class);
		ListView ol = (ListView) tab(m, "全部").findViewById(R.id.list_view);
		waitRows(ol, 5);
		assertEquals("已付款 财税服务套餐3 ¥499.00 X2", rows(ol).get(0));
	}

	@Test // tabs by status; appraise an order and a sub-order, see an appraisal; apply for a refund, see it, cancel it; tabs come back after a restart
	public void ordersAppraisalRefund() {
		MyOrder m = menu(centre(), R.id.id_sub_my_order, MyOrder.class);
		ListView all = (ListView) tab(m, "全部").findViewById(R.id.list_view);
		waitRows(all, 5);
		assertEquals("已付款 财税服务套餐6 ¥799.00 X1", rows(all).get(0));
		View page = tab(m, "待评价");
		ListView l = (ListView) page.findViewById(R.id.list_view);
		waitRows(l, 1);
		assertEquals("待评价 法律服务套餐13 ¥1499.00 X2 评价", rows(l).get(0));
		tap(row(l, 0), R.id.btn_appraise);
		AppraiseActivity ap = next(m, AppraiseActivity.class);
		((RatingBar) ap.findViewById(R.id.tv_ratingbar_ztmyd)).setRating(4);
		type(ap, R.id.et_appraise, "整体不错");
		said(ap, "提交评价");
		waitToast("评价成功");
		assertTrue(ap.isFinishing());
		StubServer.Row e = StubServer.evaluations.get(StubServer.evaluations.size() - 1);
		assertEquals(List.of("整体不错", "4", ""), List.of(e.get("bewrite"), e.get("pingjia1"), e.get("sid")));
		reshow(m);
		// After the only order awaiting appraisal is appraised, that tab's list is empty and
		// tv_tab shows 暂无订单.
		waitUntil(() -> page.findViewById(R.id.tv_tab).getVisibility() == View.VISIBLE);
		assertEquals("暂无订单", ((TextView) page.findViewById(R.id.tv_tab)).getText().toString());
		assertEquals("已评价", StubServer.find(StubServer.orders, "pid", "13").get("status"));
		l = (ListView) tab(m, "已付款").findViewById(R.id.list_view);
		waitRows(l, 2);
		tap(row(l, 1), R.id.rl_item);
		MyOrderDetails d = next(m, MyOrderDetails.class);
		// Sub-order codes are "SO" plus this order's oid plus a two-digit index: 01, 02, 03.
		String o2 = StubServer.orders.get(4).get("oid");
		ListView subs = (ListView) d.findViewById(R.id.list_product_state);
		waitRows(subs, 3);
		// The detail total 1197.00 is the unit price 399.00 times quantity 3.
		assertTrue(texts(d).containsAll(List.of("订单编号：", "财税服务", "¥399.00", "3", "张小明", "¥1197.00")));
		assertEquals(List.of("第1个月 编码：SO" + o2 + "01 评价 已服务"), rows(subs).subList(0, 1));
		tap(row(subs, 0), R.id.btn_appraise);
		ap = next(d, AppraiseActivity.class);
		assertEquals("第1个月", text(ap, R.id.tv_month));
		type(ap, R.id.et_appraise, "第一个月很好");
		said(ap, "提交评价");
		waitToast("评价成功");
		reshow(d);
		// After its appraisal, sub-order 1's button reads 查看评价 and opens the read-only appraisal
		// page.
		waitUntil(() -> rows(subs).get(0).contains("查看评价"));
		tap(row(subs, 0), R.id.btn_appraise);
		AppraiseSeeActivity see = next(d, AppraiseSeeActivity.class);
		waitUntil(() -> text(see, R.id.et_appraise).equals("第一个月很好"));
		assertEquals("第1个月", text(see, R.id.tv_month));
		press(d.getWindow().getDecorView(), "申请退款");
		MyOrderShenqingTuikuan sq = next(d, MyOrderShenqingTuikuan.class);
		ListView can = (ListView) sq.findViewById(R.id.list);
		waitRows(can, 2);
		assertEquals("第2月服务内容", texts(row(can, 0)).get(0));
		// Submitting with no reason checked is refused by toast before any request.
		press(sq.getWindow().getDecorView(), "提交申请");
		assertEquals("请至少选择一项退款原因", toast());
		click(sq, R.id.cb_5);
		type(sq, R.id.et_msg, "不需要了");
		said(sq, "提交申请");
		waitToast("退款申请已提交");
		assertTrue(sq.isFinishing());
		reshow(d);
		// After the refund is submitted, resuming the details page closes it.
		assertTrue(d.isFinishing());
		reshow(m);
		ListView paid = l;
		// The refunded order leaves the paid tab, which goes from two rows to one.
		waitRows(paid, 1);
		l = (ListView) tab(m, "退款中").findViewById(R.id.list_view);
		waitRows(l, 2);
		assertEquals("退款中 财税服务套餐2 ¥399.00 X3", rows(l).get(1));
		tap(row(l, 1), R.id.rl_item);
		MyOrderTuiKuan tk = next(m, MyOrderTuiKuan.class);
		waitUntil(() -> text(tk, R.id.btn_pingjia).equals("退款申请中"));
		// Positions 7 to 9 of the page's texts are the refund steps; the middle one must equal the
		// stored refund's creation time.
		assertEquals(List.of("申请退款", StubServer.refunds.get(1).get("tkCreateTime"), "商家确认"), texts(tk).subList(7, 10));
		assertEquals(List.of("第2月服务内容 编码：SO" + o2 + "02", "第3月服务内容 编码：SO" + o2 + "03"), rows((ListView) tk.findViewById(R.id.list_product_state)));
		said(tk, "取消退款");
		waitToast("已取消退款");
		assertTrue(tk.isFinishing());
		reshow(m);
		waitRows(l, 1);
		// Cancelling removes the new refund, leaving the one the stub was seeded with, and puts
		// the order back to 已付款.
		assertEquals(1, StubServer.refunds.size());
		assertEquals("已付款", StubServer.find(StubServer.orders, "oid", o2).get("status"));
		MyOrder again = (MyOrder) controller(m).recreate().get(); // as after the app's process was killed
		waitRows((ListView) tab(again, "已付款").findViewById(R.id.list_view), 2);
	}

	@Test // buying and favourites: login first, purchase limit, no address; batch delete needs a checked row, all deleted empties the list; 编辑 with no list
	public void favouriteAndBuyRules() {
		// No one is logged in yet, so both favourite and buy open LoginActivity.
		ProductDetailActivity p = product("4");
		click(p, R.id.btn_favorite);
		next(p, LoginActivity.class);
		click(p, R.id.btn_buy);
		next(p, LoginActivity.class);
		loggedIn();
		// User "2" is limited to one item and has no address, so plus and buy are both refused.
		SPUtils.putString(p, Constant.User_Id, "2");
		reshow(p);
		assertEquals("限购1件", said(p, R.id.btn_plus));
		assertEquals("请添加收货地址", said(p, R.id.btn_buy));
		assertEquals("请添加收货地址", text(p, R.id.tv_address));
		// Back to user "1", who still has only the two seeded favourites.
		SPUtils.putString(p, Constant.User_Id, "1");
		MyFavorite f = open(MyFavorite.class);
		ListView l = (ListView) f.findViewById(R.id.list_view);
		waitRows(l, 2);
		click(f, R.id.tv_right);
		assertEquals("请至少选择一条记录", said(f, R.id.btn_batch_del));
		tap(row(l, 0), R.id.cb_sel);
		// Turning edit mode off and on clears the checked rows, so batch delete is refused again.
		click(f, R.id.tv_right);
		click(f, R.id.tv_right);
		assertEquals("请至少选择一条记录", said(f, R.id.btn_batch_del));
		tap(row(l, 0), R.id.cb_sel);
		tap(row(l, 1), R.id.cb_sel);
		click(f, R.id.btn_batch_del);
		ok();
		waitRows(l, 0);
		assertEquals("删除成功", toast());
		// With no favourites left, the page toasts 暂无收藏, and edit mode still shows the delete
		// button.
		MyFavorite none = open(MyFavorite.class);
		waitToast("暂无收藏");
		click(none, R.id.tv_right);
		assertEquals(View.VISIBLE, none.findViewById(R.id.btn_batch_del).getVisibility());
	}

	@Test // order lists and details: 全部 refreshed after an appraisal; a done order's refund form answers code "2"; no sub-orders, no refund; after a refund other details still open
	public void orderListRules() {
		MyOrder m = menu(centre(), R.id.id_sub_my_order, MyOrder.class);
		ListView l = (ListView) tab(m, "全部").findViewById(R.id.list_view);
		waitRows(l, 5);
		// Row 3 of 全部 is the order awaiting appraisal; an appraisal with nothing typed is
		// accepted.
		tap(row(l, 3), R.id.btn_appraise);
		press(next(m, AppraiseActivity.class).getWindow().getDecorView(), "提交评价");
		waitToast("评价成功");
		reshow(m);
		waitUntil(() -> rows(l).contains("已评价 法律服务套餐13 ¥1499.00 X2"));
		// The list refresh after the appraisal has cleared the static isAppraise flag.
		assertFalse(AppraiseActivity.isAppraise);
		tap(row(l, 3), R.id.rl_item);
		MyOrderDetails d0 = next(m, MyOrderDetails.class);
		waitRows((ListView) d0.findViewById(R.id.list_product_state), 2);
		press(d0.getWindow().getDecorView(), "申请退款");
		next(d0, MyOrderShenqingTuikuan.class);
		// A finished order's refund form gets code "2" from the server and toasts instead of
		// offering months.
		waitToast("该订单不能申请退款");
		ListView l1 = (ListView) tab(m, "待付款").findViewById(R.id.list_view);
		waitRows(l1, 1);
		tap(row(l1, 0), R.id.rl_item);
		MyOrderDetails d = next(m, MyOrderDetails.class);
		// An unpaid order has no sub-orders, so their section is gone and btn_del is invisible.
		waitUntil(() -> d.findViewById(R.id.rl_sub_order).getVisibility() == View.GONE);
		assertEquals(View.INVISIBLE, d.findViewById(R.id.btn_del).getVisibility());
		ListView l2 = (ListView) tab(m, "已付款").findViewById(R.id.list_view);
		waitRows(l2, 2);
		tap(row(l2, 1), R.id.rl_item);
		MyOrderDetails d2 = next(m, MyOrderDetails.class);
		press(d2.getWindow().getDecorView(), "申请退款");
		MyOrderShenqingTuikuan sq = next(d2, MyOrderShenqingTuikuan.class);
		click(sq, R.id.cb_1);
		said(sq, "提交申请");
		waitToast("退款申请已提交");
		reshow(d2);
		reshow(m);
		waitRows(l2, 1);
		tap(row(l2, 0), R.id.rl_item);
		// After one paid order is refunded, the other paid order's details still open and stay
		// open.
		assertFalse(next(m, MyOrderDetails.class).isFinishing());
	}
}
