/*
 * Checks the messages tab, its unread badge and push handling end to end. Most tests create a
 * fresh random account over raw HTTPS and produce server events by failing an order's payment.
 * They then launch the app from its launcher intent under Robolectric. UI helpers drive the
 * splash, the tabs and push broadcasts while idling the main looper. HTTP helpers talk to the
 * server directly to create accounts, orders and events, and to read notifications and unread
 * counts back as JSON. What the list shows is compared with the server's own rows, so the UI is
 * checked against server data rather than fixed strings.
 */
package com.solvedor.virtualclinic.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushConstants;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.LoginActivity;
import com.solvedor.virtualclinic.activity.MainActivity;
import com.solvedor.virtualclinic.activity.MyProfileActivity;
import com.solvedor.virtualclinic.api.BaseApi;
import com.solvedor.virtualclinic.net.HttpClient;
import com.solvedor.virtualclinic.utils.PushMessageReceiver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Base64;
import java.util.Random;

/** Messages tab, unread badge and push messages, from the launcher against the stand-in server and push. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	/**
	 * Base URL for the direct requests made by http, which bypass the app's own client.
	 */
	private static final String API = "https://api.medservice.example";
	/**
	 * Password for every account signUp creates; the login screen and the Basic header below reuse
	 * it.
	 */
	private static final String PW = "Passw0rd7";
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@Test
	public void messagesTabShowsLoginPromptThenTheAccountsEventsNewestFirst() throws Exception {
		// The greeting from signUp plus this failed payment make the two rows the list waits for
		// below.
		String mobile = mobile(), token = signUp(mobile);
		failPayment(token, order(token));
		ActivityController<MainActivity> main = launch();
		tab(main, 1);
		// Without a session the tab shows its empty text, and its retry button leads to login.
		assertEquals(main.get().getString(R.string.no_new_messsage), text(main.get(), R.id.empty_text));
		Screens.click(main.get(), R.id.common_retry_btn);
		Activity login = Screens.next(main.get(), LoginActivity.class);
		// The tab stays paused while login runs and resumes only after the server maps this
		// install to the mobile, so the resume sees the new session and binding.
		main.pause();
		Screens.type(login, R.id.accountInput, mobile);
		Screens.type(login, R.id.passwordInput, PW);
		Screens.click(login, R.id.login);
		StubServers.waitFor(login::isFinishing);
		StubServers.waitFor(() -> mobile.equals(deviceOwner()));
		main.resume();
		ListView list = (ListView) main.get().findViewById(R.id.list_view);
		StubServers.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.message_content).getVisibility());
		// Reads the same first page from the server so rows are compared in server order; the
		// failed payment, being newest, comes first.
		JSONArray rows = get("/api/member/notifications?offset=0&limit=20", token).getJSONArray("contents");
		assertTrue(rows.getJSONObject(0).getString("text").startsWith("Payment of order"));
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(rows.getJSONObject(i).getString("text"), text(row, R.id.content));
			assertTrue(text(row, R.id.time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
			assertEquals(View.VISIBLE, row.findViewById(R.id.dot).getVisibility());
		}
		// Displaying the list does not mark anything read: the server still counts both rows
		// unread.
		assertEquals(2, get("/api/member/notifications/statistic", token).getIntValue("unread"));
	}

	@Test
	public void badgeFollowsTheServersUnreadCountAndLeavingTheTabMarksAllRead() throws Exception {
		String mobile = mobile(), token = signUp(mobile);
		String order = order(token);
		failPayment(token, order);
		// Stores the token as the app's session before launch, skipping the login screens.
		new BaseApi(app).saveSession(token, mobile);
		ActivityController<MainActivity> main = launch();
		View badge = badge(main.get());
		// Badge visibility is polled because it depends on an unread count fetched asynchronously.
		StubServers.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		tab(main, 1);
		ListView list = (ListView) main.get().findViewById(R.id.list_view);
		StubServers.waitFor(() -> list.getAdapter() != null);
		// Leaving the messages tab hides the badge at once, and the server's unread count must
		// then reach zero.
		tab(main, 0);
		assertEquals(View.GONE, badge.getVisibility());
		StubServers.waitFor(() -> unread(token) == 0);
		// A new event after everything was read; pause then resume must bring the badge back.
		failPayment(token, order);
		main.pause().resume();
		StubServers.waitFor(() -> badge.getVisibility() == View.VISIBLE);
	}

	@Test
	public void pushBindsRegistersReloadsOrNotifiesAndTheTapOpensTheMessagesTab() throws Exception {
		String mobile = mobile(), token = signUp(mobile);
		String order = order(token);
		new BaseApi(app).saveSession(token, mobile);
		ActivityController<MainActivity> main = launch();
		// Read after launch; device returns an empty string if no channel id has been stored yet.
		String device = device();
		StubServers.waitFor(() -> mobile.equals(deviceOwner()));
		tab(main, 1);
		ListView list = (ListView) main.get().findViewById(R.id.list_view);
		// Only the greeting exists so far, because order starts a payment without failing it.
		StubServers.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// While the messages tab is showing, a push reloads the list and posts no notification.
		deliver(push(device, token, order));
		StubServers.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(0, notes.size());
		// On another tab the same kind of push must instead post exactly one notification and show
		// the badge.
		tab(main, 0);
		View badge = badge(main.get());
		deliver(push(device, token, order));
		assertEquals(1, notes.size());
		assertEquals(View.VISIBLE, badge.getVisibility());
		main.pause();
		// Blanks the token held by HttpClient before the tap, so the reopened activity cannot rely
		// on that value to load its list.
		HttpClient.setAuthToken("");
		Notification n = notes.getAllNotifications().get(0);
		// Firing the notification's PendingIntent starts MainActivity. That intent is then used to
		// build a fresh instance, which must open on tab 1.
		n.contentIntent.send();
		idle(0);
		Intent tap = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		MainActivity again = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		TabHost tabs = (TabHost) again.findViewById(android.R.id.tabhost);
		assertEquals(1, tabs.getCurrentTab());
		ListView list2 = (ListView) again.findViewById(R.id.list_view);
		// Three rows: the greeting and two failed payments. Opening from the notification also
		// removes it.
		StubServers.waitFor(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 3);
		assertEquals(0, notes.size());
		// Logs out through the profile screen and its confirm dialog, so the last push reaches an
		// app with no session.
		tabs.setCurrentTab(2);
		Screens.click(again, R.id.my_profile_item);
		Activity profile = Screens.next(again, MyProfileActivity.class);
		Screens.click(profile, R.id.my_profile_logout);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm).performClick();
		idle(0);
		// A token for the same account comes from the Basic-auth login and only serves to trigger
		// one more event; after logout its push must post nothing.
		String basic = "Basic " + Base64.getEncoder().encodeToString((mobile + ":" + PW).getBytes(StandardCharsets.UTF_8));
		deliver(push(device, http("POST", "/api/login", basic, null, null)[1], order));
		assertEquals(0, notes.size());
	}

	@Test
	public void notificationSwitchIsOneShotAndOnlyWhileAListenerIsSet() throws Exception {
		// A minimal notification payload; the final delivery of a non-JSON string checks that
		// malformed input posts nothing.
		String payload = "{\"id\":\"n1\",\"title\":\"T\",\"text\":\"X\",\"time\":\"1700000000000\",\"read\":false}";
		// Starts push work directly, because this test never launches the app.
		com.baidu.android.pushservice.PushManager.startWork(app, PushConstants.LOGIN_TYPE_API_KEY, "");
		idle(0);
		ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		String[] got = new String[1];
		PushMessageReceiver.setMessageListener(r -> got[0] = r);
		// With a listener set, false suppresses the notification for one delivery only, so the
		// second delivery posts one.
		PushMessageReceiver.setShowNotification(false);
		deliver(payload);
		assertEquals(payload, got[0]);
		assertEquals(0, notes.size());
		deliver(payload);
		assertEquals(1, notes.size());
		// With no listener the same switch has no effect, and the delivery still posts.
		PushMessageReceiver.setMessageListener(null);
		PushMessageReceiver.setShowNotification(false);
		deliver(payload);
		assertEquals(2, notes.size());
		deliver("not json");
		assertEquals(2, notes.size());
	}

	@Test
	public void everyRowCarriesItsOwnReadFlagAndMarkingReadZeroesTheCount() throws Exception {
		String token = signUp(mobile());
		String order = order(token);
		failPayment(token, order);
		// Marks the two messages so far read, so only the next failed payment is unread.
		put("/api/member/notifications/read", token);
		failPayment(token, order);
		JSONObject stat = get("/api/member/notifications/statistic", token);
		assertEquals(3, stat.getIntValue("total"));
		assertEquals(1, stat.getIntValue("unread"));
		JSONArray rows = get("/api/member/notifications?offset=0&limit=20", token).getJSONArray("contents");
		for (int i = 0; i < rows.size(); i++) {
			// Only row 0, the newest, is unread, and every time arrives as a 13-digit string.
			assertEquals(i > 0, rows.getJSONObject(i).getBoolean("read"));
			assertTrue(rows.getJSONObject(i).getString("time").matches("\\d{13}"));
		}
		// Offset 2 of three rows leaves one row, so paging is by offset.
		assertEquals(1, get("/api/member/notifications?offset=2&limit=20", token).getJSONArray("contents").size());
		put("/api/member/notifications/read", token);
		assertEquals(0, unread(token));
	}

	// ---- helpers

	private ActivityController<MainActivity> launch() {
		// Recorded before the splash opens, since the assertion below expects the splash to start
		// MainActivity.
		new BaseApi(app).markFirstLaunch();
		Activity splash = Screens.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// Gives the splash one second of looper time to request its next activity. Robolectric
		// does not start that activity, so MainActivity is built from the recorded intent.
		idle(1000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		idle(0);
		return main;
	}

	private static void tab(ActivityController<MainActivity> main, int index) {
		((TabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTab(index);
		// Idling lets work posted by the tab change run before the caller inspects views.
		idle(0);
	}

	/** The push stand-in's channel id of this install, the app's device id. */
	private String device() {
		return app.getSharedPreferences("baidu_push_stub", Context.MODE_PRIVATE).getString("channel_id", "");
	}

	/** The account the server holds this device under. */
	private String deviceOwner() {
		// The staff endpoint returns an object keyed by channel id, and is called without a token.
		return get("/staff/push-devices", null).getString(device());
	}

	private static View badge(Activity main) {
		// The badge lives in the indicator view of tab index 1, the messages tab in these tests.
		return ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).findViewById(R.id.message_badge);
	}

	private static void idle(long ms) {
		// Advances the paused main looper by ms of fake time, running everything that falls due; 0
		// runs only what is already queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Hands a push payload to the app's receiver, as the push service does. */
	private void deliver(String message) {
		// Restricting the broadcast to the app's package targets its own receiver, and idling lets
		// the receiver and its UI effects run before asserting.
		app.sendBroadcast(new Intent(PushConstants.ACTION_MESSAGE).setPackage(app.getPackageName())
				.putExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING, message));
		idle(0);
	}

	/** Makes a server event (a failed payment) and returns the push the server logged for the device. */
	private static String push(String device, String token, String order) throws Exception {
		// Each call adds one server event, then rescans the whole log until a matching push
		// appears.
		failPayment(token, order);
		String[] found = new String[1];
		StubServers.waitFor(() -> {
			try {
				// Later matching lines overwrite earlier ones, so found holds the newest push for
				// the device. The substring starts after the space that ends the device field,
				// leaving only the payload.
				for (String l : Files.readAllLines(Paths.get("target/stub-server.log"), StandardCharsets.UTF_8))
					if (l.startsWith("PUSH device=" + device + " "))
						found[0] = l.substring(l.indexOf(' ', 5) + 1);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// Done only once the logged push contains the id of the newest notification row, so a
			// push left by an earlier event is never returned.
			return found[0] != null && found[0].contains(JSON.parseObject(lastRow(token)).getString("id"));
		});
		return found[0];
	}

	private static String lastRow(String token) {
		// Newest row as raw JSON text; limit 1 relies on newest-first order.
		return get("/api/member/notifications?offset=0&limit=1", token).getJSONArray("contents").getString(0);
	}

	private static int unread(String token) {
		return get("/api/member/notifications/statistic", token).getIntValue("unread");
	}

	private static String mobile() {
		// nextInt gives 0 to 89999999, so the suffix is always eight digits from 10000000 to
		// 99999999, making an 11-digit mobile; random accounts keep reruns from colliding.
		return "158" + (10000000 + new Random().nextInt(90000000));
	}

	/** Signs up a new account (the server greets it with a first message) and returns its token. */
	private static String signUp(String mobile) throws Exception {
		// The signup request only makes the server issue a code. Verifying that code completes the
		// account, and the token comes from that response's x-auth-token header.
		http("POST", "/api/signup", null, "mobile=" + mobile + "&password=" + PW, null);
		StubServers.waitFor(() -> StubServers.lastCode(mobile, "SIGNUP") != null);
		String code = StubServers.lastCode(mobile, "SIGNUP");
		return http("POST", "/api/verification-code/verify", null, "mobile=" + mobile + "&code=" + code + "&type=SIGNUP", null)[1];
	}

	/** An unpaid order with its payment started. */
	private static String order(String token) throws Exception {
		// An order needs the member's profile id and the first listed service id, so both are
		// fetched first.
		String member = get("/api/member/profile", token).getString("id");
		String service = JSON.parseArray(http("GET", "/api/services/so", null, null, null)[0]).getJSONObject(0).getString("id");
		String id = JSON.parseObject(http("POST", "/api/member/orders", token, "customerId=" + member + "&serviceId=" + service, null)[0])
				.getJSONObject("order").getString("id");
		// Requesting the alipay payment starts it, giving failPayment a payment to fail.
		http("GET", "/api/member/orders/" + id + "/payment?channel=alipay", token, null, null);
		return id;
	}

	private static void failPayment(String token, String order) throws Exception {
		// Posts a JSON payment result; each call adds one event the tests count as a notification
		// row.
		http("POST", "/api/member/orders/" + order + "/payment-result", token, null, "{\"resultStatus\":\"6001\",\"memo\":\"\",\"result\":\"\"}");
	}

	private static JSONObject get(String path, String token) {
		try {
			// Wraps checked failures in RuntimeException so this can run inside polling lambdas.
			return JSON.parseObject(http("GET", path, token, null, null)[0]);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void put(String path, String token) throws Exception {
		// The empty form string makes http write an empty body with the form content type.
		http("PUT", path, token, "", null);
	}

	/** A plain HTTPS request to the stand-in server: {body, x-auth-token}. */
	private static String[] http(String method, String path, String token, String form, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
		c.setRequestMethod(method);
		if (token != null)
			c.setRequestProperty(token.startsWith("Basic ") ? "Authorization" : "x-auth-token", token);
		// JSON wins when both are given, and with neither no body is written.
		String body = json != null ? json : form;
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", json != null ? "application/json" : "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// getInputStream throws for error statuses, so a failed request surfaces as an exception
		// rather than a body.
		try (InputStream in = c.getInputStream()) {
			// The second element is the response's x-auth-token header, null when the server sends
			// none.
			return new String[] { new String(in.readAllBytes(), StandardCharsets.UTF_8), c.getHeaderField("x-auth-token") };
		}
	}
}
