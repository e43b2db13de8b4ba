/*
 * Checks, under Robolectric, rules that the services screens rest on. The first test covers which
 * cached purchased services get an activation page. The second covers how an order row shows the
 * list price against the charged price. The last two cover how a payment result string yields its
 * status and how a coupon amount handed back from the coupon screen lowers the price to pay. The
 * purchase test fills the shared DataCache directly and clears it when done.
 */
package com.solvedor.virtualclinic.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.ActiveMyServiceActivity;
import com.solvedor.virtualclinic.activity.PaymentActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOCouponActivity;
import com.solvedor.virtualclinic.apapter.OrderItemAdapter;
import com.solvedor.virtualclinic.api.DataCache;
import com.solvedor.virtualclinic.entity.AlipayResult;
import com.solvedor.virtualclinic.entity.OrderItemBean;
import com.solvedor.virtualclinic.entity.PurchasedServiceBean;
import com.solvedor.virtualclinic.entity.SOServiceBean;
import com.solvedor.virtualclinic.entity.UserBean;
import com.solvedor.virtualclinic.fragment.YBMemberInformationFragment;
import com.solvedor.virtualclinic.utils.JsonUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules the services jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRulesTest {
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	/**
	 * Four customers a to d, each with one SO service: a inactive with no order, b active, c
	 * inactive with order o1, d pending with order o2.
	 */
	private static final String PURCHASES = "[" + p("a", "INACTIVE", "") + "," + p("b", "ACTIVE", "") + "," + p("c", "INACTIVE", "o1") + ","
			+ p("d", "PENDING", "o2") + "]";

	/**
	 * Builds one purchased-service entry whose customer id and name are both id; isNeedToPay is
	 * true exactly when the order is non-empty, so c and d need to pay.
	 */
	private static String p(String id, String status, String order) {
		return "{\"customer\":{\"id\":\"" + id + "\",\"name\":\"" + id + "\",\"isMember\":true},\"services\":[{\"serviceType\":\"SO\",\"status\":\""
				+ status + "\",\"orderId\":\"" + order + "\",\"isNeedToPay\":" + !order.isEmpty() + "}]}";
	}

	/** Only members with a service waiting for activation get a page; an order id narrows them to its order. */
	@Test
	public void activationPagesAreForWaitingServicesOnly() {
		List<PurchasedServiceBean> list = JsonUtils.parseList(PURCHASES, PurchasedServiceBean.class);
		assertTrue(list.get(0).getCustomer().isMember());
		assertTrue(list.get(2).getServices().get(0).isNeedToPay());
		// The activity reads purchases from the DataCache singleton, so the parsed list replaces
		// anything earlier tests left there.
		DataCache.getInstance().getPurchasedServices().clear();
		DataCache.getInstance().getPurchasedServices().addAll(list);
		// With no extra only a and c, the inactive ones, get pages; b is active and d is pending.
		// With order_id o1 only c remains.
		assertEquals("[a, c]", pageIds(new Intent()));
		assertEquals("[c]", pageIds(new Intent().putExtra("order_id", "o1")));
		DataCache.getInstance().clearPurchasedServices();
	}

	private static String pageIds(Intent intent) {
		// Sets the component so the intent targets the activity being built; setup moves the
		// activity through create, start and resume, so its fragments are attached when they are
		// read.
		intent.setClassName("com.solvedor.virtualclinic", ActiveMyServiceActivity.class.getName());
		FragmentActivity a = Robolectric.buildActivity(ActiveMyServiceActivity.class, intent).setup().get();
		List<String> ids = new ArrayList<>();
		// Each fragment is cast to the member-information fragment and its customerId collected in
		// manager order, giving strings such as [a, c].
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			ids.add(((YBMemberInformationFragment) f).customerId);
		return ids.toString();
	}

	/** A row charged below the list price shows the struck list price (also without a note); at list price it shows none. */
	@Test
	public void orderRowsShowTheListPriceWhenAMemberPriceIsCharged() {
		// Service with list price 1999 and member price 1599; the loop below makes one item
		// charged 1599 and one charged 1999.
		SOServiceBean s = (SOServiceBean) JsonUtils.parseJson("{\"type\":\"SO\",\"name\":\"X\",\"listPrice\":1999,\"memberPrice\":1599,\"isOnce\":true}", SOServiceBean.class);
		assertTrue(s.isOnce());
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<OrderItemBean> items = new ArrayList<>();
		for (int price : new int[]{1599, 1999}) {
			OrderItemBean item = new OrderItemBean();
			item.setService(s);
			item.setCustomer(new UserBean());
			item.setPrice(price);
			items.add(item);
		}
		ListView parent = new ListView(a);
		OrderItemAdapter adapter = new OrderItemAdapter(a, null, items);
		// Row 0 is charged 1599, below 1999, so the list price follows the price; row 1 is charged
		// exactly the list price and shows no list-price text.
		assertTrue(Shop.texts(adapter.getView(0, null, parent)).contains("¥1599|List price ¥1999|"));
		assertFalse(Shop.texts(adapter.getView(1, null, parent)).contains("List price"));
	}

	/** Only the SDK's exact "9000" is paid; a missing status is blank, never null. */
	@Test
	public void onlyStatus9000IsPaid() {
		// The status is read from the braces after resultStatus=, whatever the memo and result
		// hold.
		assertEquals("9000", new AlipayResult("resultStatus={9000};memo={};result={out_trade_no=\"X\"}").getResultStatus());
		assertEquals("6001", new AlipayResult("resultStatus={6001};memo={cancelled};result={}").getResultStatus());
		// Both null input and a string lacking resultStatus yield an empty status, so callers
		// compare strings without a null check.
		assertEquals("", new AlipayResult(null).getResultStatus());
		assertEquals("", new AlipayResult("memo={}").getResultStatus());
	}

	/** The coupon button opens the coupon screen; the amount the server took off lowers the price to pay. */
	@Test
	public void couponAmountLowersThePriceToPay() {
		// Opens payment with a total of 1999.0 passed in the intent extra.
		Intent intent = new Intent().setClassName("com.solvedor.virtualclinic", PaymentActivity.class.getName()).putExtra("total_price", 1999.0);
		PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
		pay.findViewById(R.id.bt_apply).performClick();
		// Robolectric records the started intent instead of launching it, so the test checks its
		// target and then feeds a result back by hand.
		Intent coupon = shadowOf(pay).getNextStartedActivity();
		assertEquals(SOCouponActivity.class.getName(), coupon.getComponent().getClassName());
		// The 50.0 coupon is applied even with RESULT_CANCELED: 1999.00 - 50.00 shows 1949.00 as
		// the price, while the total stays 1999.00.
		shadowOf(pay).receiveResult(coupon, Activity.RESULT_CANCELED, new Intent().putExtra("coupon", 50.0));
		assertEquals("¥1949.00|", Shop.texts(pay, R.id.tv_price));
		assertEquals("¥1999.00|", Shop.texts(pay, R.id.tv_total_price));
	}
}
