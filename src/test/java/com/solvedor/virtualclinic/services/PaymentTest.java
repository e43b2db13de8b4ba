/*
 * Covers the payment screen for a one-item ¥1999 order. The coupon test refuses an empty code and
 * an unknown code, then applies a known one. The lower price must then show up on the screen, in
 * the staff order and in the payment info the server builds. The unpaid test checks that a failed
 * attempt keeps the screen open and is recorded on the order, and that leaving needs a
 * confirmation.
 */
package com.solvedor.virtualclinic.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.second_opinion.SOCouponActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	/** The coupon button opens the coupon screen; empty and unknown codes are refused, a known one lowers the price. */
	@Test
	public void couponLowersThePriceShownAndCharged() {
		// Shop.payOneItem gives the payment screen of a fresh one-item order; the order code is
		// kept for the staff queries below.
		Activity pay = Shop.payOneItem("13800000085", "Passw0rd85");
		String code = Shop.codeOf(pay);
		assertEquals("¥1999.00|", Shop.texts(pay, R.id.tv_price));
		Screens.click(pay, R.id.bt_apply);
		Activity coupon = Screens.next(pay, SOCouponActivity.class);
		Screens.click(coupon, R.id.coupon_submit_button);
		Shop.toast(coupon.getString(R.string.please_input_coupon_code));
		Screens.type(coupon, R.id.coupon_input, "NOSUCH1");
		Screens.click(coupon, R.id.coupon_submit_button);
		Shop.toast("Unknown coupon code");
		// Backing out of the coupon screen finishes it and starts no other screen.
		Screens.click(coupon, R.id.leftImageButton);
		assertTrue(coupon.isFinishing());
		assertNull(shadowOf(coupon).getNextStartedActivity());
		Screens.click(pay, R.id.bt_apply);
		coupon = Screens.next(pay, SOCouponActivity.class);
		// The code is typed in lower case; the server stores it as WELCOME50.
		Screens.type(coupon, R.id.coupon_input, "welcome50");
		Screens.click(coupon, R.id.coupon_submit_button);
		Activity c = coupon;
		// A known code makes the coupon screen finish on its own, so the test waits for that.
		StubServers.waitFor(c::isFinishing);
		Shop.giveBack(pay, c);
		// The price falls by the coupon: 1999 − 50 = 1949.
		assertEquals("¥1949.00|", Shop.texts(pay, R.id.tv_price));
		assertEquals("WELCOME50", Shop.staffOrder(code).getString("coupon"));
		// The server's payment info must charge the same reduced total.
		assertTrue(payInfo(pay).contains("total_fee=\"1949.00\""));
	}

	/** Pay: the stand-in answers unpaid, the screen stays with the failure message, the server keeps the order unpaid. */
	@Test
	public void unpaidAttemptStaysOnThePaymentScreenAndIsRecorded() {
		Activity pay = Shop.payOneItem("13800000085", "Passw0rd85");
		String code = Shop.codeOf(pay);
		Screens.click(pay, R.id.button);
		Shop.toast(pay.getString(R.string.network_result_fail_pay));
		// A failed payment leaves the screen open so the user can try again.
		assertFalse(pay.isFinishing());
		JSONObject o = Shop.staffOrder(code);
		assertEquals("Unpaid", o.getString("status"));
		// The first recorded attempt keeps the resultStatus it returned.
		assertEquals("6001", o.getJSONArray("attempts").getJSONObject(0).getString("resultStatus"));
		// Leaving the payment screen asks for confirmation first, and the screen finishes only
		// after it.
		Screens.click(pay, R.id.rightImageButton);
		Shop.confirm();
		assertTrue(pay.isFinishing());
	}

	private static String payInfo(Activity pay) {
		// Queries the payment info for the screen's mOrderId and returns it as text; an empty
		// reply means the query succeeded.
		com.solvedor.virtualclinic.api.PaymentService ps = new com.solvedor.virtualclinic.api.PaymentService(pay);
		assertEquals("", ps.queryPaymentInfo(pay.getIntent().getStringExtra("mOrderId")));
		return ps.getPaymentInfo();
	}
}
