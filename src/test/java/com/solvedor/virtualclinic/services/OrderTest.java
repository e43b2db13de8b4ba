/*
 * Builds a second-opinion cart from the order button and follows its total through each change. It
 * adds a second item, ticks membership, deletes an item and goes to payment. Each total comes from
 * the server, so the test polls after every change. It ends by querying the saved order through
 * OrderService to check the same state on the server.
 */
package com.solvedor.virtualclinic.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.PaymentActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOCreateOrderItemActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOMainActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOOrderActivity;
import com.solvedor.virtualclinic.api.OrderService;
import com.solvedor.virtualclinic.entity.OrderBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	/** From the order button: one item per member, priced by the server; add, tick membership, delete, pay. */
	@Test
	public void cartIsPricedByTheServerAndGoesToPaymentWithItsTotal() {
		Activity main = Shop.launchAs("13800000085", "Passw0rd85");
		Screens.click(main, R.id.action_button);
		Activity so = Screens.next(main, SOMainActivity.class);
		Screens.click(so, R.id.start_order_button);
		Activity cart = Shop.addItem(Screens.next(so, SOCreateOrderItemActivity.class), 0, 0, "¥1999");
		assertTrue(Shop.texts(cart, R.id.item_list), Shop.texts(cart, R.id.item_list).contains("¥1999"));
		// Shop.texts adds a trailing "|", removed here before comparing.
		assertEquals("¥1999.00", Shop.texts(cart, R.id.so_total_price).replace("|", ""));

		Screens.click(cart, R.id.add_item_btn);
		cart = Shop.addItem(Screens.next(cart, SOCreateOrderItemActivity.class), 1, 1, "¥899");
		// The two list prices add up: 1999 + 899 = 2898.
		assertEquals("¥2898.00", Shop.texts(cart, R.id.so_total_price).replace("|", ""));
		Screens.click(cart, R.id.is_member_check);
		Activity c = cart;
		// The membership figures fit member prices of ¥1599 and ¥699 plus the ¥299 membership fee:
		// 1599 + 699 + 299 = 2597, with savings of (1999 − 1599) + (899 − 699) = 600.
		StubServers.waitFor(() -> Shop.texts(c, R.id.so_total_price).equals("¥2597.00|"));
		assertEquals("¥600.00|", Shop.texts(cart, R.id.so_total_saving));
		ListView items = (ListView) cart.findViewById(R.id.item_list);
		assertTrue(Shop.texts(items.getAdapter().getView(1, null, items)).contains("¥699|List price ¥899"));
		// Each call to getView builds a fresh row view, so the delete button is found on a new
		// view.
		items.getAdapter().getView(1, null, items).findViewById(R.id.deleteBtn).performClick();
		// The delete asks for confirmation first.
		Shop.confirm();
		// After the ¥699 item is removed, 1599 + 299 = 1898 remains.
		StubServers.waitFor(() -> Shop.texts(c, R.id.so_total_price).equals("¥1898.00|"));
		// The order id is read before paying so the order can be queried afterwards.
		String id = new OrderService(cart).getCurrentOrder().getId();
		Screens.click(cart, R.id.so_pay_btn);
		Activity pay = Screens.next(cart, PaymentActivity.class);
		assertTrue(Shop.texts(pay, R.id.tv_total_price).contains("1898.00"));

		// A new OrderService on the application context reads the order from the server, not from
		// the cart screen.
		OrderService orders = new OrderService(RuntimeEnvironment.getApplication());
		assertEquals("", orders.queryOrder(id));
		OrderBean o = orders.getOrderWrapper().getOrder();
		assertEquals("Unpaid", o.getStatus());
		assertEquals(1, o.getItems().size());
		// Membership stays on the order after the delete, as isEnrolled shows.
		assertTrue(o.isEnrolled());
		assertEquals(1898.0, o.getTotalPrice(), 0.001);
	}
}
