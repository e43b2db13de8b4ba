/*
 * Wraps JsonParser so that parse failures are printed and return null instead of throwing.
 */
package com.solvedor.virtualclinic.utils;

import com.solvedor.virtualclinic.entity.ReturnBean;

import java.util.List;

public class JsonUtils {
	public static <T> Object parseJson(String json,Class<T> type) {
		Object result = null;
		try {
			result = JsonParser.parseObject(json,type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return result;
	}

	/**
	 * Returns "" on success, the server message on failure, and "Error" when parsing fails or
	 * yields null. "Error" and "re-login" pass through unchanged. All square brackets are stripped
	 * first, so [{"success":true}] parses as a single object and returns "".
	 */
	public static String getErrorMessage(String json) {
		if (json.equals("Error")) {
			return "Error";
		}
		if (json.equals("re-login")) {
			return "re-login";
		}
		String str = json.replaceAll("\\[", "");
		String result = str.replaceAll("\\]", "");
		try {
			ReturnBean returnBean = JsonParser.parseObject(result, ReturnBean.class);
			if (returnBean != null) {
				result = returnBean.isSuccess() == true ? "" : returnBean.getMessage();
			} else {
				result = "Error";
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "Error";
		}
		return result;
	}
	
	public static <T> List parseList(String json,Class<T> type) {
		List result = null;
		try {
			result = JsonParser.parseArray(json,type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return result;
	}
}
