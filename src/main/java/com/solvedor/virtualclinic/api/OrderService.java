/*
 * Keeps the cart order in the DataCache singleton and syncs it with the member order endpoints.
 * Each network method blocks and returns "" on success, HttpClient's "Error" or "re-login", or the
 * server's message. placeOrder, fetchOrder and deleteOrderItem all pass their response to
 * storeOrder, which replaces the cached cart with the order the server sends back. The cart id
 * from one call therefore picks the URL of the next call. queryOrder keeps its result only in this
 * instance.
 */
package com.solvedor.virtualclinic.api;

import android.content.Context;

import com.solvedor.virtualclinic.entity.OrderBean;
import com.solvedor.virtualclinic.entity.OrderOperateReturnBean;
import com.solvedor.virtualclinic.entity.OrderWrapper;
import com.solvedor.virtualclinic.entity.UserBean;
import com.solvedor.virtualclinic.net.HttpClient;
import com.solvedor.virtualclinic.utils.JsonUtils;

import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.List;

public class OrderService extends BaseApi {
	/**
	 * Starts as an empty wrapper, so getOrderWrapper never returns null, even before any query.
	 */
	private OrderWrapper orderWrapper = new OrderWrapper();

	public OrderService(Context c) {
		super(c);
	}

	public List<OrderBean> getOrders() {
		return DataCache.getOrders();
	}

	/**
	 * Loads the purchase history, newest first, into DataCache.
	 */
	public String loadPurchaseHistory() {
		String resultStr = HttpClient.get(context, "https://api.medservice.example/api/member/orders");
		if (resultStr.equals("Error") || resultStr.equals("re-login")) {
			return resultStr;
		}
		List<OrderBean> lst = JsonUtils.parseList(resultStr, OrderBean.class);
		// A body that is not a JSON list gives null here and is reported as "Error"; the cached
		// orders stay as they were.
		if (lst == null) {
			return "Error";
		}
		DataCache.setOrders(lst);
		return "";
	}

	public String queryOrder(String orderId) {
		String resultStr = HttpClient.get(context, "https://api.medservice.example/api/member/orders/" + orderId);
		if (resultStr.equals("Error") || resultStr.equals("re-login")) {
			return resultStr;
		}
		OrderWrapper ow = (OrderWrapper) JsonUtils.parseJson(resultStr, OrderWrapper.class);
		if (ow == null) {
			return "Error";
		}
		if (!ow.isSuccess()) {
			return ow.getMessage();
		}
		// Only a successful query replaces the wrapper; on failure the previous one is kept.
		orderWrapper = ow;
		return "";
	}

	public OrderWrapper getOrderWrapper() {
		return orderWrapper;
	}

	public OrderBean getCurrentOrder() {
		return DataCache.getInstance().getOrder();
	}

	public OrderBean getOrder() {
		return DataCache.getInstance().getOrder();
	}

	public boolean isEnrolled() {
		return getCurrentOrder().isEnrolled();
	}

	public void resetEnroll() {
		getCurrentOrder().setEnrolled(false);
	}

	public UserBean getCurrentUser() {
		return DataCache.getInstance().getUser();
	}

	/**
	 * Creates the cart order on the server when there is no cart id yet, otherwise adds the item to
	 * the cart; the server prices it.
	 */
	public String placeOrder(String customerId, String serviceId) {
		String cartId = getCurrentOrder().getId();
		String url = "https://api.medservice.example/api/member/orders";
		// Example: with a blank cart id the POST goes to ".../orders" and creates the cart; with
		// cart id "42" it goes to ".../orders/42/items".
		if (!StringUtils.isBlank(cartId)) {
			url += "/" + cartId + "/items";
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("customerId", customerId);
		params.put("serviceId", serviceId);
		return storeOrder(HttpClient.post(context, url, params));
	}

	public String placeGuestOrder(String customerId, String serviceId) {
		return placeOrder(customerId, serviceId);
	}

	/**
	 * Without a cart id the server takes the latest unpaid order ("current").
	 */
	public String fetchOrder(boolean enroll) {
		String cartId = getCurrentOrder().getId();
		// Example: with cart id "42" the URL ends in "orders/42/enroll", and with a blank id it
		// ends in "orders/current/enroll".
		String url = "https://api.medservice.example/api/member/orders/"
				+ (StringUtils.isBlank(cartId) ? "current" : cartId) + "/enroll";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("enroll", String.valueOf(enroll));
		return storeOrder(HttpClient.put(context, url, params));
	}

	public String deleteOrderItem(String itemId) {
		// Needs a cart id from an earlier storeOrder; the item id is put into the path as given.
		String url = "https://api.medservice.example/api/member/orders/" + getCurrentOrder().getId() + "/items/" + itemId;
		return storeOrder(HttpClient.delete(context, url));
	}

	public void removeOrder() {
		DataCache.getInstance().resetOrder();
	}

	/**
	 * Drops the cart; no UI work, so it may run on a task's thread.
	 */
	public void clearOrder() {
		DataCache.getInstance().resetOrder();
	}

	private String storeOrder(String resultStr) {
		if (resultStr.equals("Error") || resultStr.equals("re-login")) {
			return resultStr;
		}
		OrderOperateReturnBean orb = (OrderOperateReturnBean) JsonUtils.parseJson(resultStr, OrderOperateReturnBean.class);
		if (orb == null) {
			return "Error";
		}
		if (!orb.isSuccess()) {
			return orb.getMessage();
		}
		// A success without an order in the body caches a new empty OrderBean, so getCurrentOrder
		// keeps returning an object.
		DataCache.getInstance().setOrder(orb.getOrder() == null ? new OrderBean() : orb.getOrder());
		return "";
	}
}
