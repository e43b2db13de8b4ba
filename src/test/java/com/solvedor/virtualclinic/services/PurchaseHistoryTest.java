/*
 * Runs the purchase-history screen under Robolectric against the stub servers, using two accounts.
 * The first account has no orders, so only the empty container may show. The second has two
 * orders, listed with the unpaid one first; tapping that row's action opens payment, the payment
 * fails with the failure toast, and the server's order record must then hold one attempt. Each
 * account goes through open, which logs in afresh before reaching the history screen.
 */
package com.solvedor.virtualclinic.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.MyPurchasedHistoryListActivity;
import com.solvedor.virtualclinic.activity.PaymentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseHistoryTest {
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	/** Me → purchase history: empty view without orders; otherwise the server's orders, newest first; "pay now" pays. */
	@Test
	public void historyListsOrdersAndPaysAnUnfinishedOne() {
		Activity none = open("13800000088", "Passw0rd88");
		// Orders load asynchronously, so the test polls until the empty container becomes visible
		// before checking that the content view is hidden.
		StubServers.waitFor(() -> none.findViewById(R.id.info_empty_container).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.content_view).getVisibility());

		Activity history = open("13800000087", "Passw0rd87");
		ListView list = (ListView) history.findViewById(R.id.orders_list_view);
		// Polling waits until both orders have arrived; row 0 is the order with the later date.
		StubServers.waitFor(() -> list.getAdapter().getCount() == 2);
		// The row is built straight from the adapter with no convert view; Shop.texts joins each
		// visible text with a trailing bar, which is why the expected string ends in '|'.
		View unpaid = list.getAdapter().getView(0, null, list);
		assertEquals("Order no. SO20240601-9872|Unpaid|高洁, service: Second Opinion - Annual (1 item)|Date: 2024-06-01|Total: ¥1999.00|Pay now|",
				Shop.texts(unpaid));
		assertTrue(Shop.texts(list.getAdapter().getView(1, null, list)).startsWith("Order no. SO20240501-9871|Paid|高洁, service: Second Opinion - Single (1 item)|Date: 2024-05-01|"));
		unpaid.findViewById(R.id.text_action).performClick();
		Activity pay = Screens.next(history, PaymentActivity.class);
		assertEquals("¥1999.00|", Shop.texts(pay, R.id.tv_total_price));
		Screens.click(pay, R.id.button);
		// The payment attempt against the stub server fails, so the test waits for the pay-failure
		// toast before reading the server's record of the order.
		Shop.toast(pay.getString(R.string.network_result_fail_pay));
		assertEquals(1, Shop.staffOrder("SO20240601-9872").getJSONArray("attempts").size());
	}

	/**
	 * Logs in as the given account, taps the Me tab's purchase-history item and returns the
	 * history activity that tap started.
	 */
	private static Activity open(String mobile, String password) {
		Activity main = Shop.launchAs(mobile, password);
		Shop.meItem(main, R.id.my_purchase_history);
		return Screens.next(main, MyPurchasedHistoryListActivity.class);
	}
}
