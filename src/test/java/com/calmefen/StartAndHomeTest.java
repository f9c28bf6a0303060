/*
 * Robolectric tests of the launch flow and the home tab of MainActivity, run against StubServer's
 * in-memory data. Each test edits StubServer rows or the network state first, then opens
 * activities through the AppTest helpers. Loads finish asynchronously, so the tests poll with
 * waitUntil instead of asserting right away. They advance the main looper by hand wherever a timed
 * step has to run, such as the two-second splash delay. The static helpers launch, home, rows and
 * scrollToBottom share this setup across the tests.
 */
package com.calmefen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calmefen.stub.StubServer;
import com.calmefen.tab1_login_register.GuideActivity;
import com.calmefen.tab1_login_register.WelcomeActivity;
import com.calmefen.tab2_infomation.MyInfoActivity;
import com.yy.utils.SPUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartAndHomeTest extends AppTest {

	/**
	 * Resolves the package's launcher intent and checks that it points at WelcomeActivity. It then
	 * opens WelcomeActivity with that same intent, so the manifest's launcher entry is tested too.
	 */
	static Activity launch() {
		Context c = RuntimeEnvironment.getApplication();
		Intent it = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
		assertEquals(WelcomeActivity.class.getName(), it.getComponent().getClassName());
		return open(WelcomeActivity.class, it);
	}

	/** splash → guide on first run → main; later starts go straight to main; MyYue refreshes the balance. */
	@Test
	public void startGuideMainAndBalance() {
		loggedIn();
		// The balance is changed on the server before launch, so 777.00 can only reach the
		// preferences through a fetch from the server.
		StubServer.userByPhone(PHONE).put("account", "777.00");
		Context c = RuntimeEnvironment.getApplication();
		Activity w = launch();
		waitUntil(() -> "777.00".equals(SPUtils.getString(c, Constant.User_Account)));
		// Nothing may start before the splash delay has passed.
		assertNull(shadowOf(w).peekNextStartedActivity());
		// Moving the looper two seconds ahead lets the splash's delayed start run. On a first run
		// it opens the guide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Activity g = next(w, GuideActivity.class);
		assertTrue(w.isFinishing());
		ViewPager pager = (ViewPager) g.findViewById(R.id.guide_pager);
		// Jumps to the third page without animation, and idles so the start button is laid out
		// before it is clicked.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		clickText(g, g.getString(R.string.guide_start));
		Activity m = next(g, MainActivity.class);
		assertEquals("777.00", text(m, R.id.tv_yu_e));
		// A second launch skips the guide, because the first run has already been recorded.
		w = launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		next(w, MainActivity.class);
	}

	/**
	 * The first three articles are the headlines that GetHomePageData sends.
	 */
	static java.util.List<String> titles() {
		return StubServer.articles.subList(0, 3).stream().map(r -> r.get("title")).toList();
	}

	static Activity home() {
		Activity m = open(MainActivity.class);
		ListView list = (ListView) m.findViewById(R.id.list_view);
		// The list has a header and a footer, so a count above 2 means that product rows have
		// arrived.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		return m;
	}

	static int rows(Activity m) {
		ListView l = (ListView) m.findViewById(R.id.list_view);
		return l.getAdapter().getCount() - 2;
	}

	static void scrollToBottom(Activity m) {
		ScrollView s = (ScrollView) m.findViewById(R.id.scroll_view);
		// Idling first finishes layout. Scrolling to the top and then far past the end always
		// changes the position, so the scroll listener fires even when the view already sits at
		// the bottom.
		shadowOf(Looper.getMainLooper()).idle();
		s.scrollTo(0, 0);
		s.scrollTo(0, 100000);
	}

	/** banners with dots, rotating headline, product rows, scroll to bottom loads page 2, empty page ends the list. */
	@Test
	public void homeTab() {
		Activity m = home();
		ViewPager banners = (ViewPager) m.findViewById(R.id.main_jazzy_viewpager);
		ViewGroup dots = (ViewGroup) m.findViewById(R.id.viewGroup);
		assertEquals(3, dots.getChildCount());
		assertTrue(banners.getAdapter().getCount() > 3);
		TextView head = (TextView) m.findViewById(R.id.tv_recommend);
		int shown = titles().indexOf(head.getText().toString());
		assertTrue(shown >= 0);
		// The first page holds 10 rows, because the stub's page size falls back to 10.
		assertEquals(10, rows(m));
		assertTrue(texts(m).containsAll(java.util.List.of("财税服务套餐1", "¥299.00")));
		waitUntil(() -> head.getText().toString().equals(titles().get((shown + 1) % 3)));
		assertEquals(1, banners.getCurrentItem());
		assertEquals(R.drawable.banner_dian_focus, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.banner_dian_blur, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		scrollToBottom(m);
		// Page 2 starts at offset 10 and holds products 11 to 15, which makes 15 rows. Product 15
		// belongs to category 3, 人力资源.
		waitUntil(() -> rows(m) == 15);
		assertTrue(texts(m).contains("财税服务套餐15".replace("财税服务", "人力资源")));
		scrollToBottom(m);
		// Page 3 starts at offset 20, past the 15 products, so it comes back empty and the list
		// ends.
		waitToast("已加载完毕");
		assertTrue(texts(m).contains("加载完毕"));
		assertEquals(15, rows(m));
	}

	/** each home entry opens its plan page with url/title/prompt; the headline opens the shown article. */
	@Test
	public void homeEntriesAndHeadline() {
		Activity m = home();
		// Parallel arrays indexed by entry. A null message means the plan page hides its prompt
		// bar.
		int[] ids = { R.id.tv_zone, R.id.tv_train_camp, R.id.tv_plan, R.id.tv_activity };
		String[] urls = { Constant.YC_Base, Constant.YC_Camp, Constant.YC_Fiance, Constant.YC_Open };
		String[] titles = { "众创空间", "训练营", "方案", "活动" }, msgs = { "选择申请基地", null, "选择申请方案", "选择申请开放日" };
		for (int i = 0; i < 4; i++) {
			click(m, ids[i]);
			Activity p = next(m, MyYCPlanActivity.class);
			assertEquals(titles[i], text(p, R.id.title));
			assertEquals(urls[i], shadowOf((WebView) p.findViewById(R.id.web_view)).getLastLoadedUrl());
			TextView msg = (TextView) p.findViewById(R.id.tv_msg);
			assertEquals(msgs[i] == null ? View.GONE : View.VISIBLE, msg.getVisibility());
			if (msgs[i] != null)
				assertEquals(msgs[i], msg.getText().toString());
		}
		String head = text(m, R.id.tv_recommend);
		click(m, R.id.tv_recommend);
		Activity info = next(m, MyInfoActivity.class);
		assertEquals(head, text(info, R.id.title));
		// The article id is found by its title, which ties the loaded URL to the headline that was
		// tapped.
		String aid = StubServer.find(StubServer.articles, "title", head).get("aid");
		assertEquals(Constant.InfoDetail + aid, shadowOf((WebView) info.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	/** Without network load-more refuses, and scrolling loads page 2 once the network is back. */
	@Test
	public void loadMoreAfterNetworkLoss() {
		Activity m = home();
		network(false);
		scrollToBottom(m);
		// Without network the load-more step stops and shows a toast instead of a request.
		assertEquals("网络不可用，请检查网络", toast());
		network(true);
		scrollToBottom(m);
		waitUntil(() -> rows(m) == 15);
	}

	/** Without network the home tab loads nothing and its login button refuses, and scrolling loads the products once it is back; a new app version shows the guide again. */
	@Test
	public void noNetworkAndNewVersion() {
		RuntimeEnvironment.setQualifiers("+land"); // a screen short enough for the header alone to scroll
		network(false);
		Activity m = open(MainActivity.class);
		assertEquals("网络不可用，请检查网络", toast());
		// No request was made, so the list never got an adapter.
		assertNull(((ListView) m.findViewById(R.id.list_view)).getAdapter());
		click(m, R.id.btn_no_login);
		// The login button starts nothing while offline.
		assertNull(shadowOf(m).getNextStartedActivity());
		network(true);
		scrollToBottom(m);
		// The scroll sets off the first load, which brings page 1's 10 rows.
		waitUntil(() -> ((ListView) m.findViewById(R.id.list_view)).getAdapter() != null && rows(m) == 10);
		Context c = RuntimeEnvironment.getApplication();
		// Putting back these first-run and version preferences makes the next launch count as a
		// fresh install of a newer version, so it shows the guide again.
		SPUtils.putBoolean(c, "is_first_in", true);
		SPUtils.putString(c, "version_code", "0");
		Activity w = launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		next(w, GuideActivity.class);
	}
}
