// Stand-in for the Alipay SDK's PayTask (a billing service): no payment is made and it answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/** Only tests in this package may set it; then pay() answers paid ("9000"). */
	static boolean paid = false;

	public PayTask(Activity activity) {
	}

	/** Returns the SDK's result text; unpaid is 6001 (cancelled by the user), paid echoes the order. */
	public String pay(String orderInfo, boolean showLoading) {
		if (paid)
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		return "resultStatus={6001};memo={};result={}";
	}
}
