package com.alipay.sdk.app;

/** Test code only: switches the Alipay stand-in (PayTask) to answer paid, for the paid-path test. */
public final class PaidAlipay {
	public static void set(boolean paid) {
		PayTask.paid = paid;
	}
}
