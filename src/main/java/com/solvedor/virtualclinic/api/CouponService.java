package com.solvedor.virtualclinic.api;

import android.content.Context;

import com.solvedor.virtualclinic.net.HttpClient;
import com.solvedor.virtualclinic.utils.JsonUtils;

import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;

public class CouponService extends BaseApi {
	public CouponService(Context c) {
		super(c);
	}

	/**
	 * params: the coupon code and its type; the coupon is applied to the cart order.
	 */
	public String submitCoupon(String... params) {
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("code", params[0]);
		form.put("type", params[1]);
		form.put("orderId", StringUtils.defaultString(DataCache.getInstance().getOrder().getId()));
		return JsonUtils.getErrorMessage(HttpClient.post(context, "https://api.medservice.example/api/member/coupons", form));
	}
}
