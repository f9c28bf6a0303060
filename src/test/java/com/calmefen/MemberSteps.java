package com.calmefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calmefen.member_center.AppraiseActivity;
import com.calmefen.member_center.MemberCenterActivity;
import com.calmefen.member_center.MyFavorite;
import com.calmefen.member_center.MyOrderShenqingTuikuan;
import com.calmefen.member_center.MyOrderTuiKuan;
import com.calmefen.tab3_product_service.ProductDetailActivity;
import com.calmefen.tab3_product_service.Tab3_Fragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Member-centre steps shared by the member-centre tests. */
public abstract class MemberSteps extends AppTest {
	@Before
	public void clearFlags() {
		MyFavorite.selectIds.clear();
		AppraiseActivity.isAppraise = MyOrderShenqingTuikuan.isShenqingTuikuan = MyOrderTuiKuan.isLoad = Tab3_Fragment.isUpdateFav = false;
	}

	static MemberCenterActivity centre() {
		loggedIn();
		return open(MemberCenterActivity.class);
	}

	/** Taps a member-centre row (an include holding tv_item) and opens the page it starts. */
	static <T extends Activity> T menu(Activity a, int row, Class<T> c) {
		((ViewGroup) a.findViewById(row)).getChildAt(0).performClick();
		return next(a, c);
	}

	static ProductDetailActivity product(String pid) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("pid", pid);
		ProductDetailActivity p = open(ProductDetailActivity.class, it);
		waitUntil(() -> ((TextView) p.findViewById(R.id.tv_price)).length() > 0);
		return p;
	}

	/** Pauses and resumes a, as when the page on top of it closes. */
	static void reshow(Activity a) {
		new Instrumentation().callActivityOnPause(a);
		new Instrumentation().callActivityOnResume(a);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void ok() {
		ShadowToast.reset();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks view id of a and returns the toast that the click shows (null when none). */
	static String said(Activity a, int id) {
		ShadowToast.reset();
		click(a, id);
		return toast();
	}

	/** Taps the button titled t and returns the toast that it shows (null when none). */
	static String said(Activity a, String t) {
		ShadowToast.reset();
		press(a.getWindow().getDecorView(), t);
		return toast();
	}

	static int count(ListView l) {
		return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	static void waitRows(ListView l, int n) {
		waitUntil(() -> count(l) == n);
	}

	/** Data row i (past any header) as shown, or as the adapter draws it when off screen. */
	static View row(ListView l, int i) {
		int p = i + l.getHeaderViewsCount();
		View c = l.getChildAt(p - l.getFirstVisiblePosition());
		return c != null ? c : l.getAdapter().getView(p, null, l);
	}

	static List<String> rows(ListView l) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < count(l); i++)
			out.add(String.join(" ", texts(row(l, i))));
		return out;
	}

	static void tap(View row, int id) {
		row.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps an XListView's footer (load more); the footer is the last list position. */
	static void more(ListView l) {
		((ViewGroup) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l)).getChildAt(0).performClick();
	}

	static String footer(ListView l) {
		return texts(l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l)).get(0);
	}

	/** Taps the tab titled t of a TabPageIndicator page; returns that page's view. */
	static View tab(FragmentActivity a, String t) {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.id_indicator)).getChildAt(0);
		int i = 0;
		while (!((TextView) tabs.getChildAt(i)).getText().toString().equals(t))
			i++;
		tabs.getChildAt(i).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		for (int k = 0; k < 2; k++) // the frames that end the page scroll (Robolectric draws none)
			a.findViewById(R.id.id_pager).computeScroll();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_pager + ":" + i).getView();
	}

	/** Taps the shown view under v whose text is t. */
	static boolean press(View v, String t) {
		if (v.getVisibility() != View.VISIBLE)
			return false;
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(t)) {
			v.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			return true;
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (press(((ViewGroup) v).getChildAt(i), t))
					return true;
		return false;
	}

	/** Swipes data row i to the left (opens its menu). */
	static void swipe(ListView l, int i) {
		View r = row(l, i);
		float y = r.getTop() + r.getHeight() / 2f;
		l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, l.getWidth() - 10, y, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, l.getWidth() / 2f, y, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
