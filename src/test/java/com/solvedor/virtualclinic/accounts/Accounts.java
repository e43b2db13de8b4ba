package com.solvedor.virtualclinic.accounts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.api.DataCache;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.net.HttpClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps the account tests share: a fresh start and the Me tab. */
final class Accounts {
	/** App statics outlive a test under Robolectric: forget screens, token and stored session. */
	static void reset() {
		BaseActivity.mAllActivities.clear();
		HttpClient.setAuthToken("");
		DataCache.getInstance().setUser(null);
		new UserService(RuntimeEnvironment.getApplication()).saveSession("", "");
	}

	/** Waits for a toast with this text; the app's toasts carry their text in their own view (YBToast). */
	static void toast(String text) {
		StubServers.waitFor(() -> {
			Toast t = ShadowToast.getLatestToast();
			return t != null && t.getView() != null && text.equals(((TextView) t.getView().findViewById(R.id.thingDescription)).getText().toString());
		});
	}

	static String string(Activity a, String name) {
		return a.getString(a.getResources().getIdentifier(name, "string", a.getPackageName()));
	}

	/** Launcher → main screen → Me tab. */
	static Activity meTab() {
		Activity main = Screens.launchToMain();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		assertEquals(main.getString(R.string.tab_tag_me), ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		return main;
	}
}
