package com.solvedor.virtualclinic.services;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TabHost;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.api.DataCache;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.net.HttpClient;

import org.robolectric.RuntimeEnvironment;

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

	/** The stand-in's record of an order (status, coupon, payment attempts), by code. */
	static JSONObject staffOrder(String code) {
		JSONArray all = JSON.parseArray(HttpClient.get(RuntimeEnvironment.getApplication(), "https://api.medservice.example/staff/orders"));
		for (int i = 0; i < all.size(); i++)
			if (code.equals(all.getJSONObject(i).getString("code")))
				return all.getJSONObject(i);
		return null;
	}
}
