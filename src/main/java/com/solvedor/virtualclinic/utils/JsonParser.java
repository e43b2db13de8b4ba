/*
 * Thin static wrappers over fastjson's JSON.parseObject and JSON.parseArray. Parse errors
 * propagate, and parseArray returns a raw List.
 */
package com.solvedor.virtualclinic.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class JsonParser {
	public static <T> T parseObject(String json,Class<T> type) {
	    return JSON.parseObject(json,type);
	}
	
	public static <T> List parseArray(String json,Class<T> type) {
	    return JSON.parseArray(json,type);
	}
}
