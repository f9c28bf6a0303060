package com.calmefen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calmefen.stub.StubServer;
import com.yy.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Runs the app under Robolectric against the stub server; shared steps of the tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	public static final String PHONE = "13800000000", PASSWD = "123456";

	@Before
	public void upServer() {
		StubServer.start();
		StubServer.reset();
		CalmefenApplication.mList.clear();
		// A phone's screen is touched: windows open in touch mode, where a list keeps no selected row
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	/** Closes the screens a test left open, so their timers stop before the next test. */
	@After
	public void closeScreens() {
		for (Activity a : new ArrayList<>(CalmefenApplication.mList))
			try {
				controller(a).pause().stop().destroy();
			} catch (RuntimeException ignored) {
			}
	}

	/** The controller that opened a, to close or recreate it as the system would. */
	public static ActivityController<?> controller(Activity a) {
		return ReflectionHelpers.getField(shadowOf(a), "controller");
	}

	/** Runs the main looper (HTTP answers arrive there) until cond holds; fails after 10 s. */
	public static void waitUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not met in 10 s");
	}

	public static <T extends Activity> T open(Class<T> c) {
		return open(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	public static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Opens the activity that a started, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity a, Class<T> expected) {
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent it = shadowOf(a).getNextStartedActivity();
		assertNotNull(it);
		if (!expected.getName().equals(it.getComponent().getClassName()))
			fail("started " + it.getComponent().getClassName() + ", not " + expected.getName());
		return open(expected, it);
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the latest toast is the given text. */
	public static void waitToast(String text) {
		waitUntil(() -> text.equals(toast()));
	}

	/** Every text shown under v, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v.getVisibility() != View.VISIBLE)
			return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	public static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Logs the seeded user in as the app keeps it (what LoginActivity stores). */
	public static void loggedIn() {
		StubServer.Row u = StubServer.userByPhone(PHONE);
		android.content.Context c = RuntimeEnvironment.getApplication();
		SPUtils.putBoolean(c, Constant.IS_LOGIN, true);
		SPUtils.putString(c, Constant.User_Id, u.get("uid"));
		SPUtils.putString(c, Constant.UserInfo_Id, u.get("userInfoId"));
		SPUtils.putString(c, Constant.User_Name, PHONE);
		SPUtils.putString(c, Constant.Nick_Name, u.get("nickName"));
		SPUtils.putString(c, Constant.User_Account, u.get("account"));
	}

	/** Clicks the shown enabled view whose text is text. */
	public static void clickText(Activity a, String text) {
		View v = withText(a.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static View withText(View v, String text) {
		return find(v, f -> f instanceof TextView && f.isClickable() && f.isEnabled() && text.equals(((TextView) f).getText().toString()));
	}

	/** The shown view with this id, or null. */
	public static View shown(Activity a, int id) {
		return find(a.getWindow().getDecorView(), f -> f.getId() == id);
	}

	/** The first shown view under v that p accepts, or null. */
	public static View find(View v, Predicate<View> p) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (p.test(v))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), p);
			if (f != null)
				return f;
		}
		return null;
	}

	private static NetworkInfo net;

	/** Takes the network away (false) or gives it back (true). */
	public static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!on)
			net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(on ? net : null);
	}

	/** The user comes back to a: it goes through pause, stop, restart, start and resume. */
	public static void back(Activity a) {
		controller(a).pause().stop().restart().start().resume();
	}
}
