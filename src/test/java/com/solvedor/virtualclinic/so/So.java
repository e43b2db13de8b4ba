package com.solvedor.virtualclinic.so;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.LoginActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOMainActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOServiceHistoryActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOStartToUseActivity;
import com.solvedor.virtualclinic.api.SecondOpinionApi;
import com.solvedor.virtualclinic.entity.health_data.HealthProfileBasicExistChooseBean;
import com.solvedor.virtualclinic.entity.so_use_data.MailInfoBean;
import com.solvedor.virtualclinic.entity.so_use_data.UseSOBean;
import com.solvedor.virtualclinic.net.HttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Collections;

/**
 * Steps of the second-opinion tests. The account 13800000011 (stand-in seed) is this area's own:
 * each test takes its own member, so one ongoing request per member never collides.
 */
final class So {
	static final String HOST = "https://api.medservice.example";

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static SecondOpinionApi api() {
		return new SecondOpinionApi(app());
	}

	private static final List<ActivityController<?>> opened = new ArrayList<>();

	/** Opens a screen the app started, as Screens.open does, keeping it to be destroyed by closeAll. */
	static Activity open(Intent intent) {
		try {
			ActivityController<? extends Activity> c = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
			opened.add(c);
			shadowOf(Looper.getMainLooper()).idle();
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Destroys the screens opened here (as a device destroys finished ones: the step screen's pages are static). */
	static void closeAll() {
		for (int i = opened.size() - 1; i >= 0; i--)
			try {
				opened.get(i).pause().stop().destroy();
			} catch (RuntimeException ignored) {
			}
		opened.clear();
	}

	/** From the launcher: home, second opinion, then the login it asks for; returns the main screen. */
	static Activity login() throws Exception {
		// a step screen some earlier test left undestroyed still holds the static pages
		for (Field f : SOStartToUseActivity.class.getDeclaredFields())
			if (Modifier.isStatic(f.getModifiers()) && Fragment.class.isAssignableFrom(f.getType())) {
				f.setAccessible(true);
				f.set(null, null);
			}
		Activity main = Screens.launchToMain();
		Screens.click(main, R.id.action_button);
		Activity so = Screens.next(main, SOMainActivity.class);
		Screens.click(so, R.id.start_order_button);
		Activity login = Screens.next(so, LoginActivity.class);
		Screens.type(login, R.id.accountInput, "13800000011");
		Screens.type(login, R.id.passwordInput, "Passw0rd11");
		Screens.click(login, R.id.login);
		StubServers.waitFor(login::isFinishing);
		so.finish();
		// the screen the login leads on to (the order page) is left unopened
		while (shadowOf(main).getNextStartedActivity() != null)
			;
		return main;
	}

	/** A request made as the agreement page makes it (that page is tested in the request package). */
	static String create(String member) {
		assertEquals("", api().signSOTerms(member));
		String id = api().createSORequest(member, "SO_STANDARD").getId();
		assertNotNull(id);
		return id;
	}

	static UseSOBean load(String member, String id) {
		assertEquals("", api().loadSO(member, id));
		UseSOBean b = api().getCurrentSO();
		b.setId(id);
		return b;
	}

	static void save(UseSOBean b, String status) {
		b.setStatus(status);
		assertEquals("", api().updateSO(b));
	}

	/** Submits the purpose of a request at that step (the state that waits for the experts). */
	static void submit(String member, String id) {
		UseSOBean b = load(member, id);
		b.setPurpose(new HealthProfileBasicExistChooseBean());
		b.getPurpose().setCode(Arrays.asList("OTHER"));
		b.setCallbackTiming("ANYTIME");
		save(b, "SUBMITTED");
	}

	static MailInfoBean mail(String waybill) {
		MailInfoBean m = new MailInfoBean();
		m.setExpressCompany("SF");
		m.setWaybillNumber(waybill);
		m.setSender("周杰");
		m.setMobile("13800000011");
		m.setAddress("漕溪北路2号");
		m.setCityId("310104");
		return m;
	}

	/** The stand-in's staff route (no app call reaches these states). */
	static void staff(String id, String status) {
		String r = HttpClient.post(app(), HOST + "/staff/so-requests/" + id + "/status", Collections.singletonMap("status", status));
		assertEquals(r, true, r.contains("\"success\":true"));
	}

	/** The member's history, opened as the member list opens it. */
	static Activity history(Activity from, String member) {
		Activity h = open(new Intent(from, SOServiceHistoryActivity.class).putExtra("customer_id", member));
		StubServers.waitFor(() -> ((TextView) h.findViewById(R.id.welcome_name)).getText().toString().startsWith("Hi, "));
		return h;
	}

	/** Taps the history row of the request. */
	static void tap(Activity history, String id) {
		AdapterView<?> list = (AdapterView<?>) history.findViewById(R.id.list_request);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (id.equals(((com.solvedor.virtualclinic.entity.SORequestBean) list.getAdapter().getItem(i)).getRequestId()))
				list.performItemClick(null, i, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent of the next screen the activity started, checked against its class (or action). */
	static Intent started(Activity from, Object expected) {
		final Intent[] i = new Intent[1];
		StubServers.waitFor(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(expected instanceof Class ? ((Class<?>) expected).getName() : expected,
				i[0].getComponent() == null ? i[0].getAction() : i[0].getComponent().getClassName());
		return i[0];
	}

	/** Hands the result the finished screen set back to the screen that started it. */
	static void back(Activity caller, Intent started, Activity done) {
		shadowOf(caller).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row of a list screen (item or area chooser) that shows this label, once it shows. */
	static void pick(Activity a, String label) {
		ListView list = (ListView) a.findViewById(R.id.list);
		int[] at = {-1};
		StubServers.waitFor(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (label.equals(list.getAdapter().getItem(i)))
					return (at[0] = i) >= 0;
			return false;
		});
		list.performItemClick(null, at[0], 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a view of the dialog now showing. */
	static void dialog(int id) {
		StubServers.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(id) != null);
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the app's toast (its own layout) shows this text. */
	static void toast(String text) {
		StubServers.waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
				&& text.equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.thingDescription)).getText().toString()));
		ShadowToast.reset();
	}

	/** The device's connection on or off. */
	static void online(boolean on) {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		cm.clearAllNetworks();
		cm.addNetwork(ShadowNetwork.newInstance(1), mobile);
		cm.setActiveNetworkInfo(on ? mobile : null);
	}

	static File png(File f, int color) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	static void layout(Activity a) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}
}
