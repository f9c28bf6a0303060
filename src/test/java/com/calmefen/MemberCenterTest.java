/*
 * Robolectric tests that drive the member-centre screens (addresses, profile, points, coupons)
 * against StubServer through the helpers inherited from MemberSteps. Each test opens a page with
 * menu() or open() and reaches the page it starts with next(). It types or clicks, then reads the
 * result from toasts, list rows and StubServer's static collections, which the screens change
 * through their requests. Most checks wait with waitUntil, waitRows or waitToast because list
 * loads and saves finish asynchronously. ShadowToast is reset before each check (in said and ok),
 * so toast() reads only what that step showed.
 */
package com.calmefen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmefen.member_center.*;
import com.calmefen.stub.StubServer;
import com.yy.utils.SPUtils;
import com.yy.utils.Utils;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MemberCenterTest extends MemberSteps {
	/**
	 * Picks up the AddressAddOrChange that a started and fills company, name and detailed address;
	 * the phone and district fields are left to the caller.
	 */
	static AddressAddOrChange form(AddressManageActivity a, String company, String name, String detail) {
		AddressAddOrChange e = next(a, AddressAddOrChange.class);
		type(e, R.id.et_company_name, company);
		type(e, R.id.et_name, name);
		type(e, R.id.et_address, detail);
		return e;
	}

	/**
	 * Opens the district picker and clicks item i of the newest AlertDialog; addresses() expects
	 * item 6 to give 萧山区, and addressChecks() uses item 0 only to get past the district check.
	 */
	static void district(AddressAddOrChange e, int i) {
		click(e, R.id.et_sel_address);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
	}

	@Test // 地址管理 lists the server's addresses, default marked; add and edit saved; delete after confirm
	public void addresses() {
		AddressManageActivity a = menu(centre(), R.id.id_sub_address_manage, AddressManageActivity.class);
		ListView l = (ListView) a.findViewById(R.id.list_view);
		// The stub starts with two addresses; waitRows compares the adapter count minus header and
		// footer views, so the XListView footer is not counted.
		waitRows(l, 2);
		assertEquals(List.of("张小明 13800000000 【默认】浙江省 杭州市 西湖区 文三路100号", "李四 13800000001 浙江省 杭州市 滨江区 江南大道88号"), rows(l));
		press(a.getWindow().getDecorView(), "新增地址");
		AddressAddOrChange e = form(a, "杭州新公司", "王五", "市心路1号");
		// Choosing a district fills et_sel_address and also sets the district code, which typing
		// the text alone does not (see addressChecks).
		district(e, 6);
		click(e, R.id.cb_is_default);
		said(e, R.id.btn_ensure);
		waitToast("保存成功");
		assertTrue(e.isFinishing());
		// Pausing and resuming the list page stands in for the form closing, and that is what
		// makes the page reload from the server.
		reshow(a);
		waitRows(l, 3);
		// Once the new address is saved as default, the first address's row loses its 【默认】 mark;
		// the new row is third in the list.
		assertEquals(List.of("张小明 13800000000 浙江省 杭州市 西湖区 文三路100号", "王五 13800000000 【默认】浙江省 杭州市 萧山区 市心路1号"),
				List.of(rows(l).get(0), rows(l).get(2)));
		tap(row(l, 1), R.id.rl_head);
		AddressAddOrChange c = next(a, AddressAddOrChange.class);
		assertEquals("浙江省 杭州市 滨江区", text(c, R.id.et_sel_address));
		type(c, R.id.et_address, "江南大道99号");
		said(c, R.id.btn_ensure);
		waitToast("保存成功");
		// Confirms the edit reached the stored row for 李四, not just the form.
		assertEquals("江南大道99号", StubServer.find(StubServer.addresses, "contactPerson", "李四").get("address"));
		reshow(a);
		// Waits for row 1 because the reload after reshow is asynchronous.
		waitUntil(() -> rows(l).get(1).endsWith("江南大道99号"));
		tap(row(l, 0), R.id.rl_head);
		AddressAddOrChange d = next(a, AddressAddOrChange.class);
		// On an existing address the form's tv_right deletes; ok() then presses the confirm
		// dialog's positive button.
		click(d, R.id.tv_right);
		ok();
		waitToast("删除成功");
		assertNull(StubServer.find(StubServer.addresses, "contactPerson", "张小明"));
	}

	@Test // address form checks in their order; an empty list (code "2") empties the shown list
	public void addressChecks() {
		AddressManageActivity a = menu(centre(), R.id.id_sub_address_manage, AddressManageActivity.class);
		ListView l = (ListView) a.findViewById(R.id.list_view);
		waitRows(l, 2);
		press(a.getWindow().getDecorView(), "新增地址");
		AddressAddOrChange e = form(a, "", "", "");
		// Each row is company, name, phone and expected toast, and each row fixes only the field
		// the previous row failed on, so the sequence proves the order of the checks; "1380000000"
		// has ten digits and "12800000000" starts with 12, and both are rejected as badly formed.
		String[][] steps = { { "", "", PHONE, "请输入公司名称" }, { "公司", "", PHONE, "请输入姓名" }, { "公司", "王五", "", "请输入手机号码" },
				{ "公司", "王五", "1380000000", "手机号码格式不正确" }, { "公司", "王五", "12800000000", "手机号码格式不正确" }, { "公司", "王五", PHONE, "请选择地址" } };
		for (String[] s : steps) {
			type(e, R.id.et_company_name, s[0]);
			type(e, R.id.et_name, s[1]);
			type(e, R.id.et_phone, s[2]);
			assertEquals(s[3], said(e, R.id.btn_ensure));
		}
		// Region text typed without using the picker gives a non-empty address but no district
		// code, hence 区代码为空.
		type(e, R.id.et_sel_address, "浙江省 杭州市");
		assertEquals("区代码为空", said(e, R.id.btn_ensure));
		district(e, 0);
		assertEquals("请输入详细地址", said(e, R.id.btn_ensure));
		// No rejected submit reached the server; the stub still holds its two addresses.
		assertEquals(2, StubServer.addresses.size());
		// With the stub list emptied, the reload gets the empty-list answer, shows 暂无收货地址 and
		// leaves zero data rows.
		StubServer.addresses.clear();
		reshow(a);
		waitToast("暂无收货地址");
		assertEquals(0, count(l));
	}

	@Test // tab 1 photo opens the member centre, whose rows open their pages; name row → nickname, password, photo upload
	public void profile() throws Exception {
		loggedIn();
		MainActivity main = open(MainActivity.class);
		main.findViewById(R.id.riv_photo_login).performClick();
		MemberCenterActivity c = next(main, MemberCenterActivity.class);
		// rows, pages and the title array inside the loop are parallel, so index i must name the
		// same menu entry in all three.
		int[] rows = { R.id.id_sub_cash_to_bank, R.id.id_sub_my_ticheng, R.id.id_sub_my_score, R.id.id_sub_my_coupons, R.id.id_sub_my_order,
				R.id.id_sub_trading, R.id.id_sub_my_favorite, R.id.id_sub_address_manage };
		Class<?>[] pages = { ToMyBankCard.class, MyTichengActivity.class, MyScoreActivity.class, MyCouponActivity.class, MyOrder.class,
				TradingRecordActivity.class, MyFavorite.class, AddressManageActivity.class };
		for (int i = 0; i < rows.length; i++) {
			press(c.findViewById(rows[i]), c.getString(new int[] { R.string.sub_cash_to_bank, R.string.sub_my_ticheng, R.string.sub_my_score,
					R.string.sub_my_coupons, R.string.sub_my_order, R.string.sub_my_trading, R.string.sub_my_favorite, R.string.sub_address_manage }[i]));
			// getNextStartedActivity takes each started intent off the queue, so every press must
			// start exactly the page listed at that index.
			assertEquals(pages[i].getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		}
		((View) c.findViewById(R.id.riv_photo).getParent()).performClick();
		assertEquals(ModifyUserInfoActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		assertEquals("张小明", texts(c.findViewById(R.id.id_sub_name)).get(0));
		ModifyUserInfoActivity u = menu(c, R.id.id_sub_name, ModifyUserInfoActivity.class);
		((View) u.findViewById(R.id.tv_name).getParent()).performClick();
		// The nickname dialog's view is the EditText itself; ok() presses its positive button.
		AlertDialog dl = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dl).getView()).setText("小明");
		ok();
		waitToast("昵称修改成功");
		assertEquals("小明", text(u, R.id.tv_name));
		assertEquals("小明", StubServer.userByPhone(PHONE).get("nickName"));
		press(u.getWindow().getDecorView(), "修改密码");
		View pv = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		((EditText) pv.findViewById(R.id.et_passwd)).setText("654321");
		((EditText) pv.findViewById(R.id.et_passwd_repeat)).setText("654321");
		ok();
		waitToast("密码修改成功");
		// The server stores the password as Utils.MD5Small of the new value.
		assertEquals(Utils.MD5Small("654321"), StubServer.userByPhone(PHONE).get("passwd"));
		((View) u.findViewById(R.id.riv_photo).getParent()).performClick();
		// Choosing the album starts a pick for result; the test then serves that result itself.
		press(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView(), "从相册选择");
		Intent pick = shadowOf(u).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri img = Uri.parse("content://media/external/images/media/7");
		// The image bytes come from the stub's /img endpoint and are registered with the content
		// resolver under the picked URI, so the upload reads them from there.
		byte[] png = new URL("http://localhost/img/x.png").openStream().readAllBytes();
		shadowOf(u.getContentResolver()).registerInputStream(img, new ByteArrayInputStream(png));
		shadowOf(u).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(img));
		waitToast("头像修改成功");
		String url = StubServer.userByPhone(PHONE).get("imagery");
		// The server keys uploads by the last path segment of the stored imagery URL; only the
		// first byte of the stored bytes is checked.
		byte[] up = StubServer.images.get(url.substring(url.lastIndexOf('/') + 1));
		assertEquals((byte) 0xFF, up[0]);
		assertEquals(url, SPUtils.getString(u, Constant.User_Photo_Url, ""));
		ImageView riv = (ImageView) u.findViewById(R.id.riv_photo);
		// The new avatar loads asynchronously, and the ImageView holds a BitmapDrawable once the
		// load has finished.
		waitUntil(() -> riv.getDrawable() instanceof BitmapDrawable);
		// Returning to the centre re-reads the profile, so it shows the new nickname.
		reshow(c);
		assertEquals("小明", texts(c.findViewById(R.id.id_sub_name)).get(0));
	}

	@Test // the day's first visit plays the sign-in screen and adds points; total and history listed
	public void scoreSignIn() {
		MyScoreActivity s = menu(centre(), R.id.id_sub_my_score, MyScoreActivity.class);
		MyScoreSignActivity sign = next(s, MyScoreSignActivity.class);
		// 900 ms of main-looper time lets the sign-in screen reach its success toast; three more
		// seconds let it finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertEquals("签到成功", toast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(sign.isFinishing());
		// Robolectric does not pass the finished screen's result back, so it is delivered here
		// with the sign-in screen's own result code.
		shadowOf(s).receiveResult(new Intent(s, MyScoreSignActivity.class), shadowOf(sign).getResultCode(), null);
		ListView l = (ListView) s.findViewById(R.id.id_list);
		// The total is 245, which is the 240 that scoreRules sees without sign-in plus the +5
		// shown in the first history row.
		waitUntil(() -> text(s, R.id.tv_total_score).equals("245") && count(l) == 10);
		assertTrue(rows(l).get(0).startsWith("+5 每日签到 " + java.time.LocalDate.now()));
		assertEquals(java.time.LocalDate.now().toString(), StubServer.userByPhone(PHONE).get("signDate"));
	}

	@Test // a second visit the same day plays no sign-in screen; paging to the end says 加载完毕
	public void scoreRules() {
		// Setting today's signDate beforehand means the points page starts no sign-in screen,
		// which the last assertion checks.
		StubServer.userByPhone(PHONE).put("signDate", java.time.LocalDate.now().toString());
		MyScoreActivity s = menu(centre(), R.id.id_sub_my_score, MyScoreActivity.class);
		ListView l = (ListView) s.findViewById(R.id.id_list);
		waitUntil(() -> count(l) == 10 && text(s, R.id.tv_total_score).equals("240"));
		// The first load has ten rows, the second page adds two (12), and a third request finds
		// nothing, toasts 暂无数据 and sets the footer to 加载完毕.
		more(l);
		waitRows(l, 12);
		more(l);
		waitToast("暂无数据");
		assertEquals("加载完毕", footer(l));
		assertNull(shadowOf(s).getNextStartedActivity());
	}

	@Test // 优惠券 tabs by state, usable ones styled apart, load-more to the end; tabs come back after a restart
	public void coupons() {
		MyCouponActivity c = menu(centre(), R.id.id_sub_my_coupons, MyCouponActivity.class);
		// tab() clicks the indicator tab with that title and returns the page the ViewPager
		// created for it.
		ListView l = (ListView) tab(c, "可使用").findViewById(R.id.list);
		waitRows(l, 5);
		more(l);
		waitRows(l, 6);
		more(l);
		waitToast("没有更多数据了");
		assertEquals("加载完毕", footer(l));
		// Expiry dates vary, so only the layout of the first usable coupon row is matched.
		assertTrue(rows(l).get(0).matches("¥ 50 新用户专享券 期限：\\S+ 至 \\S+"));
		ListView u = (ListView) tab(c, "已使用").findViewById(R.id.list);
		waitRows(u, 2);
		ListView x = (ListView) tab(c, "已过期").findViewById(R.id.list);
		waitRows(x, 2);
		// Usable coupons use the can-use background and the orange amount colour, while used and
		// expired coupons share the no-use background and a grey amount.
		assertEquals(List.of(R.drawable.mycoupon_bg_can_use, R.drawable.mycoupon_bg_no_use, R.drawable.mycoupon_bg_no_use),
				List.of(bg(l), bg(u), bg(x)));
		assertEquals(c.getResources().getColor(R.color.orange_1), ((TextView) row(l, 0).findViewById(R.id.tv_money)).getCurrentTextColor());
		assertEquals(c.getResources().getColor(R.color.divider_line_gray), ((TextView) row(x, 0).findViewById(R.id.tv_money)).getCurrentTextColor());
		// recreate() rebuilds the activity and its fragments, as after the process was killed, and
		// the restored tab must still load its list.
		MyCouponActivity again = (MyCouponActivity) controller(c).recreate().get(); // as after the app's process was killed
		waitRows((ListView) tab(again, "已使用").findViewById(R.id.list), 2);
	}

	/**
	 * Resource id the background of data row 0's ll_item was created from.
	 */
	static int bg(ListView l) {
		return shadowOf(row(l, 0).findViewById(R.id.ll_item).getBackground()).getCreatedFromResId();
	}

	@Test // profile checks: empty nickname and empty or different passwords ask again; a cancelled pick uploads nothing
	public void profileRules() {
		loggedIn();
		ModifyUserInfoActivity u = open(ModifyUserInfoActivity.class);
		((View) u.findViewById(R.id.tv_name).getParent()).performClick();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming an empty nickname toasts and opens a new dialog, so the latest dialog is no
		// longer the first one.
		ok();
		assertEquals("请输入新昵称", toast());
		assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
		// Each row is password, repeat, expected toast and what the reopened dialog's first field
		// holds: an empty password reopens it empty, and a mismatch keeps the typed 654321.
		String[][] pw = { { "", "654321", "请输入密码", "" }, { "654321", "123", "两次输入的密码不一致", "654321" } };
		for (String[] p : pw) {
			press(u.getWindow().getDecorView(), "修改密码");
			View v = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
			((EditText) v.findViewById(R.id.et_passwd)).setText(p[0]);
			((EditText) v.findViewById(R.id.et_passwd_repeat)).setText(p[1]);
			ok();
			assertEquals(p[2], toast());
			assertEquals(p[3], ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.et_passwd)).getText().toString());
		}
		// Neither failed attempt changed the stored password.
		assertEquals(Utils.MD5Small(PASSWD), StubServer.userByPhone(PHONE).get("passwd"));
		((View) u.findViewById(R.id.riv_photo).getParent()).performClick();
		press(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView(), "从相册选择");
		// Toasts are cleared before the cancelled result so that any toast from the upload path
		// would show up.
		ShadowToast.reset();
		shadowOf(u).receiveResult(shadowOf(u).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(toast());
		assertTrue(StubServer.images.isEmpty());
	}
}
