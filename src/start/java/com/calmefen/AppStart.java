/*
 * Runs under RobolectricTestRunner in native graphics mode. It walks from the launcher intent to a
 * populated home list, and run builds each next screen from the intent the previous one started.
 * The guide branch is skipped when the second screen has no guide pager.
 */
package com.calmefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.calmefen.stub.StubServer;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's host part (not a test): Robolectric stands in for the device. Launches the
 * manifest's launcher activity with the stub server up, lets the splash pass, goes through the guide
 * into MainActivity, waits for the home tab's data, prints the texts on screen and saves
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The server is up before the first activity, since screens may request data during setup.
		StubServer.start();
		Context app = RuntimeEnvironment.getApplication();
		Activity a = run(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// Advancing the main looper by 2 s runs the posts due in that time, so the first screen
		// can start its successor.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		a = run(shadowOf(a).getNextStartedActivity());
		if (a.findViewById(R.id.guide_pager) != null) {
			ViewPager pager = (ViewPager) a.findViewById(R.id.guide_pager);
			// Jumps to the last page without animation. The page with the visible start button is
			// then searched for, since the pager's child order need not match page order.
			pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
			shadowOf(Looper.getMainLooper()).idle();
			View page = pager.getChildAt(0);
			for (int i = 0; i < pager.getChildCount(); i++)
				if (pager.getChildAt(i).findViewById(R.id.btn_start).getVisibility() == View.VISIBLE)
					page = pager.getChildAt(i);
			page.findViewById(R.id.btn_start).performClick();
			a = run(shadowOf(a).getNextStartedActivity());
		}
		final ListView list = (ListView) a.findViewById(R.id.list_view);
		// waitUntil runs the main looper until the adapter holds more than two rows, failing after
		// 10 s.
		AppTest.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		for (String t : AppTest.texts(a))
			System.out.println(t);
		View root = a.getWindow().getDecorView();
		// setup() has laid out the decor view, so its size is the screen's, and native graphics
		// mode makes draw produce real pixels.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved: target/start.png");
	}

	private static Activity run(Intent intent) throws ClassNotFoundException {
		// Loads the component class by name, so whichever activity the previous screen started is
		// built with its own intent.
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).setup().get();
	}
}
