package com.calmefen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calmefen.stub.StubServer;
import com.calmefen.tab2_infomation.MyInfoActivity;
import com.calmefen.tab3_product_service.ProductDetailActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TabsTest extends AppTest {

	/** Opens MainActivity on tab rb and waits for its category tabs; returns their titles. */
	static List<String> tab(Activity m, int rb) {
		click(m, rb);
		waitUntil(() -> shown(m, R.id.id_pager) != null && ((ViewPager) shown(m, R.id.id_pager)).getAdapter() != null);
		ViewPager p = (ViewPager) shown(m, R.id.id_pager);
		List<String> t = new ArrayList<>();
		for (int i = 0; i < p.getAdapter().getCount(); i++)
			t.add(p.getAdapter().getPageTitle(i).toString());
		return t;
	}

	/** The list of the category page on screen, once it holds n rows (header and footer aside) and has laid them out. */
	static ListView page(Activity m, int n) {
		ViewPager p = (ViewPager) shown(m, R.id.id_pager);
		ListView[] l = new ListView[1];
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			for (int i = 0; i < p.getChildCount(); i++)
				if (p.getChildAt(i).getLeft() == p.getCurrentItem() * p.getWidth())
					l[0] = (ListView) p.getChildAt(i).findViewById(R.id.list_view);
			return l[0] != null && l[0].getAdapter() != null && l[0].getAdapter().getCount() - 2 == n && !l[0].isLayoutRequested();
		});
		return l[0];
	}

	static String row(ListView l, int i, int id) {
		return ((TextView) l.getChildAt(i + 1 - l.getFirstVisiblePosition()).findViewById(id)).getText().toString();
	}

	/** Scrolls l to its end and taps the footer. */
	static void more(ListView l) {
		for (int i = 0; i < 20; i++)
			l.scrollListBy(l.getHeight());
		withText(l, "查看更多").performClick();
	}

	/** 全部 + server categories; rows per category with load-more; a row opens the article; back returns to tab 1. */
	@Test
	public void informationTab() {
		Activity m = open(MainActivity.class);
		assertEquals(List.of("全部", "行业动态", "政策解读", "创业故事"), tab(m, R.id.rb_tab2));
		ListView l = page(m, 10);
		assertEquals(StubServer.articles.get(0).get("title"), row(l, 0, R.id.tv_title));
		assertEquals("园区编辑部", row(l, 0, R.id.tv_editor));
		more(l);
		page(m, 17);
		more(l);
		waitToast("没有更多数据了");
		assertTrue(texts(l).contains("加载完毕"));
		clickText(m, "政策解读");
		l = page(m, 3);
		assertEquals("政策解读：园区资讯第13期", row(l, 0, R.id.tv_title));
		l.performItemClick(l.getChildAt(2), 2, 0);
		Activity a = next(m, MyInfoActivity.class);
		assertEquals("政策解读：园区资讯第14期", text(a, R.id.title));
		assertEquals(Constant.InfoDetail + "14", shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
		shown(m, R.id.back).performClick();
		assertTrue(((RadioButton) m.findViewById(R.id.rb_tab1)).isChecked());
		assertNotNull(shown(m, R.id.scroll_view));
		assertNull(shown(m, R.id.id_pager));
	}

	/** category tabs, product rows with load-more (a failed reload keeps the page reached); a row opens the detail page with name, price and image. */
	@Test
	public void productsTabAndDetail() {
		Activity m = open(MainActivity.class);
		assertEquals(List.of("财税服务", "法律服务", "人力资源"), tab(m, R.id.rb_tab3));
		ListView l = page(m, 10);
		assertEquals("财税服务套餐1", row(l, 0, R.id.tv_name));
		assertEquals("¥299.00", row(l, 0, R.id.tv_price));
		List<StubServer.Row> all = new ArrayList<>(StubServer.products);
		StubServer.products.clear();
		com.calmefen.tab3_product_service.Tab3_Fragment.isUpdateFav = true;
		MemberSteps.reshow(m);
		waitUntil(() -> texts(m).contains("暂无产品"));
		StubServer.products.addAll(all);
		more(l);
		page(m, 11);
		more(l);
		waitToast("没有更多数据了");
		assertTrue(texts(l).contains("加载完毕"));
		clickText(m, "法律服务");
		l = page(m, 2);
		l.getChildAt(1).findViewById(R.id.ll_item).performClick();
		Activity d = next(m, ProductDetailActivity.class);
		TextView price = (TextView) d.findViewById(R.id.tv_price);
		ImageView img = (ImageView) d.findViewById(R.id.iv_img);
		waitUntil(() -> price.getText().length() > 0 && img.getDrawable() != null);
		assertEquals("法律服务套餐12", text(d, R.id.tv_name));
		assertEquals("¥1399.00", price.getText().toString());
		shown(m, R.id.back).performClick();
		assertTrue(((RadioButton) m.findViewById(R.id.rb_tab1)).isChecked());
	}

	/** A category with nothing in it says so instead of rows. */
	@Test
	public void emptyCategories() {
		StubServer.articles.removeIf(r -> r.get("typeName").equals("行业动态"));
		StubServer.products.removeIf(r -> r.get("ptid").equals("1"));
		Activity m = open(MainActivity.class);
		tab(m, R.id.rb_tab2);
		clickText(m, "行业动态");
		waitUntil(() -> texts(m).contains("暂无资讯"));
		tab(m, R.id.rb_tab3);
		waitUntil(() -> texts(m).contains("暂无产品"));
	}
}
