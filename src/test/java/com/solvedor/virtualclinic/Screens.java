package com.solvedor.virtualclinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.solvedor.virtualclinic.activity.MainActivity;
import com.solvedor.virtualclinic.api.BaseApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Drives the app's screens as a user would: each screen is opened from the intent the app started. */
public final class Screens {
	/** Opens the activity of an intent the app started, with the app's extras. */
	public static Activity open(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity a = Robolectric.buildActivity(c, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The next screen the activity started (waiting for background tasks), opened; checks its class. */
	public static Activity next(Activity from, Class<? extends Activity> expected) {
		final Intent[] started = new Intent[1];
		StubServers.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return open(started[0]);
	}

	/** Starts the app from the launcher and returns the main screen (the guide is marked seen). */
	public static Activity launchToMain() {
		new BaseApi(RuntimeEnvironment.getApplication()).markFirstLaunch();
		Activity splash = open(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
		return next(splash, MainActivity.class);
	}

	public static void click(Activity a, int id) {
		assertNotNull("view " + id, a.findViewById(id));
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Waits until a toast with this text shows. */
	public static void toast(String text) {
		StubServers.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
