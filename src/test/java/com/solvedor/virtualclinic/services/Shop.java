package com.solvedor.virtualclinic.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.MyFamilyMemberListActivity;
import com.solvedor.virtualclinic.activity.PaymentActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOCreateOrderItemActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOMainActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOOrderActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOServiceListActivity;
import com.solvedor.virtualclinic.api.DataCache;
import com.solvedor.virtualclinic.api.OrderService;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.net.HttpClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test helpers of the services area: a logged-in launch, the Me tab, and the stand-in's staff view of orders. */
final class Shop {
	/** Logs in through the app's own API (as a stored session), then starts the app from the launcher. */
	static Activity launchAs(String mobile, String password) {
		DataCache.getInstance().clearAll();
		DataCache.getInstance().resetOrder();
		assertTrue(new UserService(RuntimeEnvironment.getApplication()).login(mobile, password).contains("username"));
		return Screens.launchToMain();
	}

	/** Switches the main screen to the Me tab and taps one of its items. */
	static void meItem(Activity main, int id) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		Screens.click(main, id);
	}

	/** On the item screen: the service row opens the catalogue, the member row the family list; submit opens the cart. */
	static Activity addItem(Activity create, int service, int member, String price) {
		Screens.click(create, R.id.service_item);
		Activity list = Screens.next(create, SOServiceListActivity.class);
		tapRow(list, R.id.lst_service, service);
		giveBack(create, list);
		assertTrue(texts(create, R.id.service_item), texts(create, R.id.service_item).contains(price));
		Screens.click(create, R.id.member_row);
		Activity family = Screens.next(create, MyFamilyMemberListActivity.class);
		tapRow(family, R.id.listView_member, member);
		giveBack(create, family);
		Screens.click(create, R.id.submit_button);
		return Screens.next(create, SOOrderActivity.class);
	}

	/** Launcher, second-opinion home, order: one item (service 0 for member 0) into the cart, then pay: the payment screen. */
	static Activity payOneItem(String mobile, String password) {
		Activity main = launchAs(mobile, password);
		Screens.click(main, R.id.action_button);
		Activity so = Screens.next(main, SOMainActivity.class);
		Screens.click(so, R.id.start_order_button);
		Activity cart = addItem(Screens.next(so, SOCreateOrderItemActivity.class), 0, 0, "¥");
		Screens.click(cart, R.id.so_pay_btn);
		return Screens.next(cart, PaymentActivity.class);
	}

	/** Waits for a list's rows, then taps row i. */
	static void tapRow(Activity a, int listId, int i) {
		ListView list = (ListView) a.findViewById(listId);
		StubServers.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > i);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the result a chooser set back to the screen that started it for a result, which then resumes. */
	static void giveBack(Activity from, Activity chooser) {
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
		shadowOf(from).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(from);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Confirms the dialog showing now. */
	static void confirm() {
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until a toast with this text shows (the app's toasts carry their text in their own view). */
	static void toast(String text) {
		StubServers.waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
				&& texts(ShadowToast.getLatestToast().getView()).contains(text + "|"));
	}

	/** The visible texts under a view, joined. */
	static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return "";
		StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	static String texts(Activity a, int id) {
		return texts(a.findViewById(id));
	}

	/** The code of the order the payment screen is for, read back from the server. */
	static String codeOf(Activity pay) {
		OrderService orders = new OrderService(pay);
		assertEquals("", orders.queryOrder(pay.getIntent().getStringExtra("mOrderId")));
		return orders.getOrderWrapper().getOrder().getCode();
	}

	/** The stand-in's record of an order (status, coupon, payment attempts), by code. */
	static JSONObject staffOrder(String code) {
		JSONArray all = JSON.parseArray(HttpClient.get(RuntimeEnvironment.getApplication(), "https://api.medservice.example/staff/orders"));
		for (int i = 0; i < all.size(); i++)
			if (code.equals(all.getJSONObject(i).getString("code")))
				return all.getJSONObject(i);
		return null;
	}
}
