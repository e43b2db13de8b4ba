/*
 * Tests activation of purchased second-opinion services. The first two tests start from My
 * services, where the activation screen holds one fragment page per waiting member and next
 * activates them. The third starts from ordering, where a reminder leads to activation, then
 * confirmation and payment. Each test signs in as its own seeded account. Each one ends by
 * reloading purchased services through SecondOpinionServiceApi and reading them from the DataCache
 * singleton, so the asserts check the server's state, not the screen.
 */
package com.solvedor.virtualclinic.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.ActiveMyServiceActivity;
import com.solvedor.virtualclinic.activity.ActiveServiceTipActivity;
import com.solvedor.virtualclinic.activity.MyServiceActivity;
import com.solvedor.virtualclinic.activity.PaidUpMyServiceActivity;
import com.solvedor.virtualclinic.activity.PaymentActivity;
import com.solvedor.virtualclinic.activity.ResultWithLinkActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOMainActivity;
import com.solvedor.virtualclinic.api.DataCache;
import com.solvedor.virtualclinic.api.SecondOpinionServiceApi;
import com.solvedor.virtualclinic.entity.PurchasedServiceBean;
import com.solvedor.virtualclinic.fragment.YBMemberInformationFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
	/**
	 * The stub servers start once per class; every test relies on them.
	 */
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	/** My services → activate: one page per waiting member; bad mobile and email are refused; next activates. */
	@Test
	public void groupServicesAreActivatedFromMyServices() {
		Activity act = activateFromMyServices("13800000083", "Passw0rd83");
		// The support fragment manager holds the member pages, two here for this account's two
		// waiting members.
		java.util.List<Fragment> pages = ((FragmentActivity) act).getSupportFragmentManager().getFragments();
		assertEquals(2, pages.size());
		YBMemberInformationFragment child = (YBMemberInformationFragment) pages.get(1);
		assertEquals("m8302", child.customerId);
		// Next stays disabled until the second page's mobile and email have text.
		assertFalse(act.findViewById(R.id.rightButton).isEnabled());
		child.mobileEdit.setText("12345");
		child.emailEdit.setText("zl@example.com");
		// "12345" is enough to enable next, so formats are checked only on the click.
		assertTrue(act.findViewById(R.id.rightButton).isEnabled());
		Screens.click(act, R.id.rightButton);
		// The click refuses the badly formed mobile with a toast; then a valid mobile with
		// "zl@example", an email lacking a domain suffix, is refused too.
		Shop.toast(act.getString(R.string.wrong_mobile_format));
		child.mobileEdit.setText("13500000832");
		child.emailEdit.setText("zl@example");
		Screens.click(act, R.id.rightButton);
		Shop.toast(act.getString(R.string.wrong_email_format));
		child.emailEdit.setText("zl@example.com");
		Screens.click(act, R.id.rightButton);
		// With both fields valid, next leads to the result page.
		Screens.next(act, ResultWithLinkActivity.class);

		assertEquals("", new SecondOpinionServiceApi(act).loadPurchasedServices());
		for (PurchasedServiceBean p : DataCache.getInstance().getPurchasedServices())
			assertEquals("ACTIVE", p.getServices().get(0).getStatus());
		// Both purchases are now ACTIVE and no others were added.
		assertEquals(2, DataCache.getInstance().getPurchasedServices().size());
	}

	/** An order's three waiting members: every page stays alive, so next reads them all and activates the order. */
	@Test
	public void everyMemberPageOfAnOrderIsKeptForNext() {
		Activity act = activateFromMyServices("13800000089", "Passw0rd89");
		// All three member pages stay in the fragment manager, so next can read each one; no field
		// is edited before the click.
		assertEquals(3, ((FragmentActivity) act).getSupportFragmentManager().getFragments().size());
		Screens.click(act, R.id.rightButton);
		Screens.next(act, PaidUpMyServiceActivity.class);

		assertEquals("", new SecondOpinionServiceApi(act).loadPurchasedServices());
		// Three purchases, each with its first service ACTIVE, show that every page was read.
		assertEquals(3, DataCache.getInstance().getPurchasedServices().size());
		for (PurchasedServiceBean p : DataCache.getInstance().getPurchasedServices())
			assertEquals("ACTIVE", p.getServices().get(0).getStatus());
	}

	/** Ordering while a service waits: the reminder, activation, then the order's confirmation and payment (unpaid). */
	@Test
	public void orderedServiceIsActivatedThenAwaitsPayment() {
		Activity main = Shop.launchAs("13800000084", "Passw0rd84");
		Screens.click(main, R.id.action_button);
		Activity so = Screens.next(main, SOMainActivity.class);
		Screens.click(so, R.id.start_order_button);
		Activity tip = Screens.next(so, ActiveServiceTipActivity.class);
		// The reminder names the member whose service is waiting.
		assertTrue(Shop.texts(tip, R.id.active_service_tip_content).contains("孙磊"));
		Screens.click(tip, R.id.active_service_tip_next_button);
		Activity act = Screens.next(tip, ActiveMyServiceActivity.class);
		Screens.click(act, R.id.rightButton);
		Activity confirm = Screens.next(act, PaidUpMyServiceActivity.class);
		// The confirmation price comes from the server, so the test polls for 2999.
		StubServers.waitFor(() -> Shop.texts(confirm, R.id.paid_up_my_service_price).contains("2999"));
		Screens.click(confirm, R.id.paid_up_my_service_button);
		Activity pay = Screens.next(confirm, PaymentActivity.class);
		// The payment screen receives the order id as the mOrderId extra.
		assertEquals("o9801", pay.getIntent().getStringExtra("mOrderId"));
		Screens.click(pay, R.id.button);
		Shop.toast(pay.getString(R.string.network_result_fail_pay));
		// The failed attempt leaves the order Unpaid on the staff side.
		assertEquals("Unpaid", Shop.staffOrder("SO20240401-9801").getString("status"));

		assertEquals("", new SecondOpinionServiceApi(act).loadPurchasedServices());
		// Activation made while ordering leaves the service PENDING while its order is unpaid.
		assertEquals("PENDING", DataCache.getInstance().getPurchasedServices().get(0).getServices().get(0).getStatus());
	}

	/** Signs in, opens My services and taps the first activate button. */
	private static Activity activateFromMyServices(String mobile, String password) {
		// Used by the first two tests; findViewById returns the first activate button in the list.
		Activity main = Shop.launchAs(mobile, password);
		Shop.meItem(main, R.id.my_service);
		Activity mine = Screens.next(main, MyServiceActivity.class);
		// The activate button exists only once the list has loaded, so the test polls for it
		// before clicking.
		StubServers.waitFor(() -> mine.findViewById(R.id.expand_action_button) != null);
		Screens.click(mine, R.id.expand_action_button);
		return Screens.next(mine, ActiveMyServiceActivity.class);
	}
}
