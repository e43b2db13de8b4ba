package com.solvedor.virtualclinic.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.LoginActivity;
import com.solvedor.virtualclinic.activity.MainActivity;
import com.solvedor.virtualclinic.api.BaseApi;
import com.solvedor.virtualclinic.entity.ChooseItemsDetailBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Steps the profile tests share: the app from its launcher to the Me tab, login, dialogs. */
final class Steps {
	/** Starts the app from the launcher and returns the main screen's controller, on the Me tab. */
	static ActivityController<MainActivity> launchToMeTab() {
		new BaseApi(RuntimeEnvironment.getApplication()).markFirstLaunch();
		Activity splash = Screens.open(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		TabHost tabs = (TabHost) main.get().findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag(main.get().getString(R.string.tab_tag_me));
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Logs in on the login screen the activity opened; the main screen comes back to the front. */
	static void login(ActivityController<MainActivity> main, Activity from, String user, String password) {
		main.pause();
		Activity login = Screens.next(from, LoginActivity.class);
		Screens.type(login, R.id.accountInput, user);
		Screens.type(login, R.id.passwordInput, password);
		Screens.click(login, R.id.login);
		StubServers.waitFor(login::isFinishing);
		main.resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the app's toast (a custom view) shows this text; see resetToast. */
	static void toast(String text) {
		StubServers.waitFor(() -> {
			Toast t = ShadowToast.getLatestToast();
			return t != null && t.getView() != null
					&& text.equals(((TextView) t.getView().findViewById(R.id.thingDescription)).getText().toString());
		});
	}

	/** Forgets the toasts shown so far. */
	static void resetToast() {
		ShadowToast.reset();
	}

	/** Taps the row of a list whose item is this label (header rows counted). */
	static void pick(Activity a, int listId, String label) {
		ListView list = (ListView) a.findViewById(listId);
		StubServers.waitFor(() -> position(list, label) >= 0);
		int p = position(list, label);
		list.performItemClick(list.getAdapter().getView(p, null, list), p, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int position(ListView list, String label) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (label.equals(item instanceof ChooseItemsDetailBean ? ((ChooseItemsDetailBean) item).getValue() : String.valueOf(item)))
				return i;
		}
		return -1;
	}

	/** Opens the chooser the activity started for a result, picks the labels (then saves, if the chooser stays), hands the result back. */
	static Activity choose(Activity from, Class<? extends Activity> chooser, String... labels) {
		Intent started = started(from, chooser);
		Activity c = Screens.open(started);
		for (String label : labels)
			pick(c, 2131558544, label);
		if (!c.isFinishing())
			titleRight(c);
		StubServers.waitFor(c::isFinishing);
		back(from, started, c);
		return c;
	}

	/** The next screen the activity started (waiting for background tasks); checks its class. */
	static Intent started(Activity from, Class<? extends Activity> expected) {
		final Intent[] started = new Intent[1];
		StubServers.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	/** Hands the finished screen's result back to the screen that started it. */
	static void back(Activity from, Intent started, Activity finished) {
		shadowOf(from).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the right button of the title bar, which must be enabled (toasts shown so far are forgotten). */
	static void titleRight(Activity a) {
		ShadowToast.reset();
		View b = a.findViewById(R.id.rightButton).getVisibility() == View.VISIBLE ? a.findViewById(R.id.rightButton)
				: a.findViewById(R.id.rightImageButton);
		assertTrue("title button enabled", b.isEnabled());
		b.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a button of the dialog on top. */
	static void dialog(int buttonId) {
		ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
