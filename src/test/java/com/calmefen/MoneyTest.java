package com.calmefen;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.calmefen.member_center.*;
import com.calmefen.stub.StubServer;
import com.yy.utils.SPUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MoneyTest extends MemberSteps {
	static String account() {
		return SPUtils.getString(RuntimeEnvironment.getApplication(), Constant.User_Account, "");
	}

	@Test // 提现 shows the withdrawal history; a valid request stores the new balance
	public void withdraw() {
		ToMyBankCard b = menu(centre(), R.id.id_sub_cash_to_bank, ToMyBankCard.class);
		ListView l = (ListView) b.findViewById(R.id.list);
		waitRows(l, 2);
		assertTrue(rows(l).get(0).startsWith("-100.00 提现 "));
		type(b, R.id.et_name, "张小明");
		type(b, R.id.et_num, "6222020200112233");
		type(b, R.id.et_money, "100");
		said(b, "确认提现");
		waitToast("提现申请已提交");
		assertEquals("400.0", account());
		StubServer.Row t = StubServer.tradings.get(0);
		assertEquals(List.of("-100.00", "6222020200112233"), List.of(t.get("money"), t.get("cardNum")));
		assertEquals("400.00", StubServer.userByPhone(PHONE).get("account"));
	}

	@Test // withdrawal checks in the code's order; no balance refused first; a second withdrawal stores the balance left
	public void withdrawChecks() {
		loggedIn();
		SPUtils.putString(RuntimeEnvironment.getApplication(), Constant.User_Account, "0");
		ToMyBankCard b = open(ToMyBankCard.class);
		type(b, R.id.et_name, "张小明");
		type(b, R.id.et_num, "6222");
		assertEquals("余额不足", said(b, "确认提现"));
		loggedIn();
		b = open(ToMyBankCard.class);
		String[][] steps = { { "", "", "", "请输入姓名" }, { "张小明", "", "", "请输入银行卡号" }, { "张小明", "6222-0202", "", "银行卡号格式非法" },
				{ "张小明", "62220202", "", "请输入提现金额" }, { "张小明", "62220202", "12.5", "请输入纯数字金额" }, { "张小明", "62220202", "501", "余额不足" } };
		for (String[] s : steps) {
			type(b, R.id.et_name, s[0]);
			type(b, R.id.et_num, s[1]);
			type(b, R.id.et_money, s[2]);
			assertEquals(s[3], said(b, "确认提现"));
		}
		assertEquals(7, StubServer.tradings.size());
		for (String m : new String[] { "100", "50" }) {
			type(b, R.id.et_money, m);
			said(b, "确认提现");
			waitToast("提现申请已提交");
		}
		assertEquals("350.0", account());
	}

	@Test // 我的提成 shows balance, total and record tabs; 转入余额 moves the balance to the account; tabs come back after a restart
	public void commission() {
		MyTichengActivity t = menu(centre(), R.id.id_sub_my_ticheng, MyTichengActivity.class);
		waitUntil(() -> text(t, R.id.tv_money).equals("120.00"));
		assertEquals("累计提成 700.00 元", text(t, R.id.tv_lj));
		ListView l = (ListView) tab(t, "提成记录").findViewById(R.id.list);
		waitRows(l, 5);
		assertTrue(rows(l).get(0).matches("70\\.00 推广用户王芳购买法律服务套餐 .*"));
		ListView p = (ListView) tab(t, "推广记录").findViewById(R.id.list);
		waitRows(p, 2);
		assertTrue(rows(p).get(0).startsWith("推广用户 13900000002 "));
		said(t, "转入余额");
		waitToast("转入成功");
		assertEquals(List.of("0.00", "620.00", "620.00"), List.of(text(t, R.id.tv_money), account(), StubServer.userByPhone(PHONE).get("account")));
		assertEquals("提成转入余额", StubServer.tradings.get(0).get("title"));
		MyTichengActivity again = (MyTichengActivity) controller(t).recreate().get(); // as after the app's process was killed
		waitRows((ListView) tab(again, "推广记录").findViewById(R.id.list), 2);
	}

	@Test // commission with no records: code "2" still shows the totals; empty tabs say so; nothing to move is refused
	public void commissionEmpty() {
		loggedIn();
		SPUtils.putString(RuntimeEnvironment.getApplication(), Constant.User_Id, "3");
		MyTichengActivity t = open(MyTichengActivity.class);
		waitUntil(() -> text(t, R.id.tv_lj).equals("累计提成 0.00 元"));
		assertEquals("0.00", text(t, R.id.tv_money));
		View v = tab(t, "提成记录");
		waitUntil(() -> texts(v).contains("暂无记录"));
		View g = tab(t, "推广记录");
		waitUntil(() -> texts(g).contains("暂无推广记录"));
		said(t, "转入余额");
		waitToast("暂无可转入的提成");
		assertEquals("500.00", account());
	}

	@Test // 交易记录 tabs list the server's records; load-more to the end says 加载完毕; tabs come back after a restart
	public void tradingRecords() {
		TradingRecordActivity a = menu(centre(), R.id.id_sub_trading, TradingRecordActivity.class);
		ListView l = (ListView) tab(a, "全部").findViewById(R.id.list);
		waitRows(l, 5);
		more(l);
		waitRows(l, 7);
		assertTrue(rows(l).get(6).startsWith("-1399.00 购买法律服务套餐12 "));
		more(l);
		waitToast("没有更多数据了");
		assertEquals("加载完毕", footer(l));
		ListView in = (ListView) tab(a, "收入").findViewById(R.id.list);
		waitRows(in, 3);
		assertTrue(rows(in).stream().allMatch(r -> r.startsWith("+")));
		ListView out = (ListView) tab(a, "支出").findViewById(R.id.list);
		waitRows(out, 4);
		assertTrue(rows(out).stream().allMatch(r -> r.startsWith("-")));
		TradingRecordActivity again = (TradingRecordActivity) controller(a).recreate().get(); // as after the app's process was killed
		ListView in2 = (ListView) tab(again, "收入").findViewById(R.id.list);
		waitRows(in2, 3);
		assertTrue(rows(in2).stream().allMatch(r -> r.startsWith("+")));
	}
}
