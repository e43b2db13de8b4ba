package com.solvedor.virtualclinic.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.solvedor.virtualclinic.entity.AlipayResult;
import com.solvedor.virtualclinic.entity.PaymentBean;
import com.solvedor.virtualclinic.net.HttpClient;
import com.solvedor.virtualclinic.utils.JsonUtils;

public class PaymentService extends BaseApi {
	private String paymentInfo = "";

	public PaymentService(Context c) {
		super(c);
	}

	/**
	 * On success keeps the order info for the Alipay SDK, read back through getPaymentInfo.
	 */
	public String queryPaymentInfo(String orderId) {
		String url = "https://api.medservice.example/api/member/orders/" + orderId + "/payment?channel=alipay";
		String resultStr = HttpClient.get(context, url);
		if (resultStr.equals("Error") || resultStr.equals("re-login")) {
			return resultStr;
		}
		PaymentBean pb = (PaymentBean) JsonUtils.parseJson(resultStr, PaymentBean.class);
		if (pb == null) {
			return "Error";
		}
		if (!pb.isSuccess()) {
			return pb.getMessage();
		}
		paymentInfo = pb.getContent();
		return "";
	}

	public String getPaymentInfo() {
		return paymentInfo;
	}

	/**
	 * Reports every attempt, paid or not; only a paid result settles the order on the server.
	 */
	public String submitPaymentResult(AlipayResult r, String orderId) {
		String url = "https://api.medservice.example/api/member/orders/" + orderId + "/payment-result";
		return JsonUtils.getErrorMessage(HttpClient.sendRequest(context, url, JSON.toJSONString(r), "POST"));
	}
}
