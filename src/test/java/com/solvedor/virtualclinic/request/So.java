package com.solvedor.virtualclinic.request;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOCanUseSOServiceFamilyMemberListActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOMainActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOStartToUseActivity;
import com.solvedor.virtualclinic.api.SecondOpinionApi;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.entity.SORequestBean;
import com.solvedor.virtualclinic.entity.UserBean;
import com.solvedor.virtualclinic.entity.so_use_data.UseSOBean;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Shared steps of the second-opinion tests: the account a10/a11 seeded for them, the way in, results of child screens. */
final class So {
	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A condition that holds once this many real milliseconds have passed. */
	static java.util.function.BooleanSupplier waited(long ms) {
		long end = System.currentTimeMillis() + ms;
		return () -> System.currentTimeMillis() > end;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in (the accounts area's job) and starts the app from the launcher. */
	static Activity login(String mobile, String password) {
		// The request form of an earlier test is destroyed as a device would, so its static pages go;
		// first its page switch, which the load schedules on a timer, is let run.
		for (Activity a : new ArrayList<Activity>(BaseActivity.mAllActivities))
			if (a instanceof SOStartToUseActivity) {
				StubServers.waitFor(waited(400));
				a.getWindowManager().removeViewImmediate(a.getWindow().getDecorView());
				InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
			}
		new UserService(app()).login(mobile, password);
		return Screens.launchToMain();
	}

	/** Home → second opinion → "use": the list of members holding an active service. */
	static Activity useList(Activity main) {
		Screens.click(main, R.id.action_button);
		Activity so = Screens.next(main, SOMainActivity.class);
		StubServers.waitFor(() -> so.findViewById(R.id.top_up_button).getVisibility() == View.VISIBLE);
		Screens.click(so, R.id.top_up_button);
		return Screens.next(so, SOCanUseSOServiceFamilyMemberListActivity.class);
	}

	static void tapMember(Activity list, String memberId) {
		ListView lv = (ListView) list.findViewById(R.id.user_list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (memberId.equals(((UserBean) lv.getAdapter().getItem(i)).getId()))
				lv.performItemClick(null, i, i);
		idle();
	}

	/** Taps the view showing this text: its list row, or its nearest clickable parent. */
	static void tapText(View root, String text) {
		View v = find(root, text);
		while (!v.isClickable() && !(v.getParent() instanceof ListView))
			v = (View) v.getParent();
		if (v.getParent() instanceof ListView) {
			ListView lv = (ListView) v.getParent();
			int i = lv.getPositionForView(v);
			lv.performItemClick(v, i, i);
		} else
			v.performClick();
		idle();
	}

	static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null)
				return f;
		}
		return null;
	}

	static void type(View v, int id, String text) {
		((TextView) v.findViewById(id)).setText(text);
		idle();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static View frag(Activity a, Class<? extends Fragment> c) {
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
			if (c.isInstance(f))
				return f.getView();
		throw new AssertionError(c.getName());
	}

	/** Opens the screen the parent started for a result, acts on it, and hands its result back. */
	static void forResult(Activity parent, Consumer<Activity> act) {
		ShadowActivity.IntentForResult r = shadowOf(parent).getNextStartedActivityForResult();
		while (shadowOf(parent).getNextStartedActivity() != null)
			;
		Activity child = Screens.open(r.intent);
		act.accept(child);
		StubServers.waitFor(child::isFinishing);
		shadowOf(parent).receiveResult(r.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** Types into a quick search and waits for its list to fill. */
	static ListView search(Activity a, int input, int list, String term) {
		Screens.type(a, input, term);
		ListView lv = (ListView) a.findViewById(list);
		StubServers.waitFor(() -> lv.getVisibility() == View.VISIBLE && lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		return lv;
	}

	static void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	/** A new request for the member, made through the app's API as the agreement page does. */
	static String newRequest(String memberId, String serviceCode) {
		SecondOpinionApi api = new SecondOpinionApi(app());
		assertTrue(api.signSOTerms(memberId).isEmpty());
		return api.createSORequest(memberId, serviceCode).getId();
	}

	/** The request as the server holds it. */
	static UseSOBean request(String memberId, String id) {
		SecondOpinionApi api = new SecondOpinionApi(app());
		assertTrue(api.loadSO(memberId, id).isEmpty());
		return api.getCurrentSO();
	}

	static List<SORequestBean> requests(String memberId) {
		UserService us = new UserService(app());
		assertTrue(us.fetchCustomer(memberId, "secondOpinionRequests").isEmpty());
		return us.getFetchedCustomer().getSecondOpinionRequests();
	}
}
