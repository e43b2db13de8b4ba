/*
 * Boots the app from its launcher intent and follows the first run. After one second of looper
 * time the splash must have started the guide, and the guide's visible go-home button must lead to
 * the main screen. That screen must have three tabs with the home tab current. Every screen goes
 * through open, which builds the activity from the intent the previous one started, prints its
 * visible texts and draws it at 480 by 800 into a numbered PNG. StubServers.start runs once before
 * the class's tests.
 */
package com.solvedor.virtualclinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.solvedor.virtualclinic.activity.GuideActivity;
import com.solvedor.virtualclinic.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start: launches the manifest's launcher activity and follows the app as it goes on
 * (splash, the guide on a first launch, the main screen), printing each screen's activity and
 * texts and writing a PNG of each under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
	/**
	 * Numbers the PNG files in the order screens open: 1-, 2-, 3-.
	 */
	private int screen = 0;

	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@Test
	public void launcherGoesFromSplashThroughGuideToTheMainScreenWithThreeTabs() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = open(launch);
		// Advancing the looper clock one second runs whatever the splash posted within that time,
		// which must include starting the guide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		Activity guide = open(next);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guideview);
		// After showing page 3, the loop clicks go_home in every pager child where it is visible.
		// Every child must contain a go_home view, or findViewById returns null here.
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View home = pager.getChildAt(i).findViewById(R.id.go_home);
			if (home.getVisibility() == View.VISIBLE)
				home.performClick();
		}
		next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		Activity main = open(next);
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		assertNotNull(tabs);
		assertEquals(3, tabs.getTabWidget().getTabCount());
		assertEquals(main.getString(R.string.tab_tag_home), tabs.getCurrentTabTag());
	}

	private Activity open(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(c, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View root = a.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("SCREEN " + c.getSimpleName() + ":" + texts);
		// The decor view is measured and laid out at exactly 480 by 800 so it fills the bitmap of
		// the same size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// The counter is incremented before use, so the first file is e.g. "1-" plus the splash
		// class's simple name plus ".png".
		try (FileOutputStream out = new FileOutputStream(new File(dir, (++screen) + "-" + c.getSimpleName() + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return a;
	}

	private static void collectTexts(View v, StringBuilder out) {
		// A hidden or gone view is skipped together with its whole subtree, and empty texts are
		// left out.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append(" [").append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collectTexts(((ViewGroup) v).getChildAt(i), out);
	}
}
