/*
 * Splits the payment SDK's result string into its three fields, which PaymentService posts back as
 * JSON.
 */
package com.solvedor.virtualclinic.entity;

/**
 * PayTask's result string, resultStatus={..};memo={..};result={..}. A missing part is "".
 */
public class AlipayResult {
	private String resultStatus;
	private String memo;
	private String result;

	public AlipayResult(String raw) {
		resultStatus = valueOf(raw, "resultStatus");
		memo = valueOf(raw, "memo");
		result = valueOf(raw, "result");
	}

	private static String valueOf(String raw, String key) {
		if (raw == null) {
			return "";
		}
		String prefix = key + "={";
		// Example: in "resultStatus={9000};memo={};result={ok}", memo is found at ";memo={" and
		// yields "". result has no "};" after it, so it ends at the last "}" and yields "ok".
		int start = raw.startsWith(prefix) ? 0 : raw.indexOf(";" + prefix) + 1;
		if (start == 0 && !raw.startsWith(prefix)) {
			return "";
		}
		start += prefix.length();
		int end = raw.indexOf("};", start);
		if (end < 0) {
			end = raw.lastIndexOf("}");
		}
		return end < start ? "" : raw.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
