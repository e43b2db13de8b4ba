package com.solvedor.virtualclinic.api;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;

import com.solvedor.virtualclinic.net.HttpClient;
import com.solvedor.virtualclinic.utils.JsonUtils;

import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;

public class CouponService extends BaseApi {
	private double amount = 0;

	public CouponService(Context c) {
		super(c);
	}

	/**
	 * params: the coupon code and its type; the coupon is applied to the order the coupon screen was
	 * opened for ("mOrderId"), else to the cart order. On success the amount taken off is kept.
	 */
	public String submitCoupon(String... params) {
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("code", params[0]);
		form.put("type", params[1]);
		String orderId = ((Activity) context).getIntent().getStringExtra("mOrderId");
		form.put("orderId", StringUtils.defaultString(orderId, StringUtils.defaultString(DataCache.getInstance().getOrder().getId())));
		String resultStr = HttpClient.post(context, "https://api.medservice.example/api/member/coupons", form);
		String ret = JsonUtils.getErrorMessage(resultStr);
		if (ret.equals(""))
			amount = JSON.parseObject(resultStr).getDoubleValue("amount");
		return ret;
	}

	public double getAmount() {
		return amount;
	}
}
