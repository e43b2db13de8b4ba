/*
 * With PaidAlipay set to paid, a test buys membership, checks it is Completed on the server, then
 * buys a service at member price and finds it in My services. PaidAlipay's paid flag is static and
 * outlives one test. The @After method sets it back to unpaid, so later tests that expect failed
 * payments are not affected.
 */
package com.solvedor.virtualclinic.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alipay.sdk.app.PaidAlipay;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.MyServiceActivity;
import com.solvedor.virtualclinic.activity.MyYBMemberActivity;
import com.solvedor.virtualclinic.activity.PaymentActivity;
import com.solvedor.virtualclinic.activity.PaymentSucceedActivity;
import com.solvedor.virtualclinic.activity.PaymentYBMemberSucceedActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOCreateOrderItemActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOMainActivity;
import com.solvedor.virtualclinic.api.UserService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The paid path, with the Alipay stand-in set to paid by test code. */
@RunWith(RobolectricTestRunner.class)
public class PaidTest {
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@After
	public void unpaid() {
		// Runs after every test, including failed ones, so the paid flag never carries over.
		PaidAlipay.set(false);
	}

	/** Membership paid → its success page and a member on the server; then a service at member price, paid → My services. */
	@Test
	public void paidMembershipThenPaidServiceShowUnderMyServices() {
		// Set before sign-in, so both payments in this test succeed.
		PaidAlipay.set(true);
		Activity main = Shop.launchAs("13800000086", "Passw0rd86");
		Shop.meItem(main, R.id.yaobaopoint);
		Activity member = Screens.next(main, MyYBMemberActivity.class);
		StubServers.waitFor(() -> Shop.texts(member, R.id.yb_member_purchase_price).contains("299"));
		Screens.click(member, R.id.yb_member_join_btn);
		Activity pay = Screens.next(member, PaymentActivity.class);
		Screens.click(pay, R.id.button);
		Screens.next(pay, PaymentYBMemberSucceedActivity.class);
		// The order the payment screen was opened for is now Completed on the staff side.
		assertEquals("Completed", Shop.staffOrder(Shop.codeOf(pay)).getString("status"));
		UserService users = new UserService(pay);
		assertEquals("", users.loadProfile());
		// The profile reloaded from the server now shows a member.
		assertTrue(users.getSessionUser().isMember());

		// The main activity is still open, so the order path starts from it again.
		Screens.click(main, R.id.action_button);
		Activity so = Screens.next(main, SOMainActivity.class);
		Screens.click(so, R.id.start_order_button);
		Activity cart = Shop.addItem(Screens.next(so, SOCreateOrderItemActivity.class), 0, 0, "¥1599");
		// As a member the item costs ¥1599, below the ¥1999 charged before joining in the other
		// tests.
		assertEquals("¥1599.00|", Shop.texts(cart, R.id.so_total_price));
		Screens.click(cart, R.id.so_pay_btn);
		Activity pay2 = Screens.next(cart, PaymentActivity.class);
		Screens.click(pay2, R.id.button);
		Activity done = Screens.next(pay2, PaymentSucceedActivity.class);
		Screens.click(done, R.id.bt_view_service);
		Activity mine = Screens.next(done, MyServiceActivity.class);
		// The paid service appears as an active annual service once the list loads.
		StubServers.waitFor(() -> Shop.texts(mine, R.id.my_service_container).contains("何军|Second Opinion - Annual|Active"));
	}
}
