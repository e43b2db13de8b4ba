/*
 * Checks that joining membership from the Me tab opens payment for a ¥299 membership order. A
 * failed payment attempt leaves that order Unpaid with one recorded attempt, and the profile
 * reloaded from the server still shows a non-member.
 */
package com.solvedor.virtualclinic.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.MyYBMemberActivity;
import com.solvedor.virtualclinic.activity.PaymentActivity;
import com.solvedor.virtualclinic.activity.PaymentYBMemberSucceedActivity;
import com.solvedor.virtualclinic.api.UserService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MembershipTest {
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	/** Me → membership: not a member, the list price from the server; join → a membership order → payment, unpaid. */
	@Test
	public void joiningMakesAMembershipOrderThatStaysUnpaid() {
		Activity main = Shop.launchAs("13800000085", "Passw0rd85");
		Shop.meItem(main, R.id.yaobaopoint);
		Activity member = Screens.next(main, MyYBMemberActivity.class);
		// The price comes from the server, so the test waits for 299 before reading the other
		// labels.
		StubServers.waitFor(() -> Shop.texts(member, R.id.yb_member_purchase_price).contains("299"));
		// Shop.texts ends each text with "|", so single labels are compared with a trailing bar.
		assertEquals(member.getString(R.string.yb_not_a_member) + "|", Shop.texts(member, R.id.yb_member_expire_date));
		assertEquals(member.getString(R.string.join_now) + "|", Shop.texts(member, R.id.yb_member_join_btn));
		Screens.click(member, R.id.yb_member_join_btn);
		Activity pay = Screens.next(member, PaymentActivity.class);
		assertEquals("¥299.00|", Shop.texts(pay, R.id.tv_total_price));
		// mForwardTo names the membership success screen, which a paid attempt would open.
		assertEquals(PaymentYBMemberSucceedActivity.class.getName(), pay.getIntent().getStringExtra("mForwardTo"));
		Screens.click(pay, R.id.button);
		Shop.toast(pay.getString(R.string.network_result_fail_pay));

		JSONObject o = Shop.staffOrder(Shop.codeOf(pay));
		assertEquals("Unpaid", o.getString("status"));
		// One click makes exactly one recorded attempt.
		assertEquals(1, o.getJSONArray("attempts").size());
		UserService users = new UserService(pay);
		assertEquals("", users.loadProfile());
		// loadProfile refreshes the session user from the server, so isMember reflects the
		// server's view after the failed payment.
		assertFalse(users.getSessionUser().isMember());
	}
}
