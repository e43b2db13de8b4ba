/*
 * Checks the My services list for two accounts. The first has used and expired services, whose
 * first row opens the member's request history. The second has a waiting service, whose activate
 * button opens activation. open signs in, goes to My services and waits for the rows to be built
 * before returning.
 */
package com.solvedor.virtualclinic.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.ActiveMyServiceActivity;
import com.solvedor.virtualclinic.activity.MyServiceActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOServiceHistoryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyServicesTest {
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	/** Me → My services: each service with its state; a used service opens the member's history, a waiting one activation. */
	@Test
	public void myServicesListsStatesAndOpensHistoryOrActivation() {
		Activity mine = open("13800000081", "Passw0rd81");
		String rows = Shop.texts(mine, R.id.my_service_container);
		// Each row reads member|service|state; an active annual service adds "Valid until" and a
		// date, and an expired one shows Expired.
		assertTrue(rows, rows.contains("周强|Second Opinion - Annual|Active  Valid until "));
		assertTrue(rows, rows.contains("周强|Second Opinion - Single|Expired|"));
		assertTrue(rows, rows.contains("周娟|Second Opinion - Single|Active"));
		((ViewGroup) ((ViewGroup) mine.findViewById(R.id.my_service_container)).getChildAt(0)).getChildAt(0).performClick();
		Activity history = Screens.next(mine, SOServiceHistoryActivity.class);
		// The history opens for the member of that first row.
		assertEquals("m8101", history.getIntent().getStringExtra("customer_id"));

		Activity waiting = open("13800000082", "Passw0rd82");
		assertTrue(Shop.texts(waiting, R.id.my_service_container), Shop.texts(waiting, R.id.my_service_container).contains("吴敏|Second Opinion - Annual|"));
		Screens.click(waiting, R.id.expand_action_button);
		// Opened from My services, the activation screen receives an empty order_id extra, while
		// ordering supplies a real order.
		assertEquals("", Screens.next(waiting, ActiveMyServiceActivity.class).getIntent().getStringExtra("order_id"));
	}

	private static Activity open(String mobile, String password) {
		Activity main = Shop.launchAs(mobile, password);
		Shop.meItem(main, R.id.my_service);
		Activity mine = Screens.next(main, MyServiceActivity.class);
		// The container and its first row are both filled after loading; polling for both avoids
		// clicking a row that has no children yet.
		StubServers.waitFor(() -> ((ViewGroup) mine.findViewById(R.id.my_service_container)).getChildCount() > 0
				&& ((ViewGroup) ((ViewGroup) mine.findViewById(R.id.my_service_container)).getChildAt(0)).getChildCount() > 0);
		return mine;
	}
}
