/*
 * Checks the second-opinion home screen for two accounts whose services are in different states.
 * For the first account the top-up button shows and order-status is hidden; top-up lists two
 * family members and start-order opens the item screen. For the second account the two buttons
 * swap: start-order opens the activation tip and order-status opens the activation pages. Each
 * account is launched through Shop.launchAs, which clears cached data before logging in, so the
 * two halves share no state.
 */
package com.solvedor.virtualclinic.services;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.ActiveMyServiceActivity;
import com.solvedor.virtualclinic.activity.ActiveServiceTipActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOCanUseSOServiceFamilyMemberListActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOCreateOrderItemActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SOMainTest {
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@Test
	public void homeShowsUseButtonForActiveServiceAndActivateButtonForWaitingOne() {
		Activity main = Shop.launchAs("13800000081", "Passw0rd81");
		Screens.click(main, R.id.action_button);
		Activity so = Screens.next(main, SOMainActivity.class);
		// Button visibility depends on data loaded after the screen opens, so the test waits on
		// one button before asserting on the other.
		StubServers.waitFor(() -> so.findViewById(R.id.top_up_button).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, so.findViewById(R.id.check_order_status_button).getVisibility());
		Screens.click(so, R.id.top_up_button);
		Activity who = Screens.next(so, SOCanUseSOServiceFamilyMemberListActivity.class);
		assertEquals(View.VISIBLE, who.findViewById(R.id.list_container).getVisibility());
		assertEquals(2, ((ListView) who.findViewById(R.id.user_list)).getAdapter().getCount());
		// The click goes to the home screen so, not to the member list it opened; Screens.next
		// then checks what so started.
		Screens.click(so, R.id.start_order_button);
		Screens.next(so, SOCreateOrderItemActivity.class);

		Activity main2 = Shop.launchAs("13800000082", "Passw0rd82");
		Screens.click(main2, R.id.action_button);
		Activity so2 = Screens.next(main2, SOMainActivity.class);
		// For this account the wait keys on the order-status button instead, and top-up must be
		// gone.
		StubServers.waitFor(() -> so2.findViewById(R.id.check_order_status_button).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, so2.findViewById(R.id.top_up_button).getVisibility());
		Screens.click(so2, R.id.start_order_button);
		Screens.next(so2, ActiveServiceTipActivity.class);
		Screens.click(so2, R.id.check_order_status_button);
		Screens.next(so2, ActiveMyServiceActivity.class);
	}
}
