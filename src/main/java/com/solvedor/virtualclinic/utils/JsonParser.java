package com.solvedor.virtualclinic.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class JsonParser {
	/**
	 * Thin fastjson wrappers; exceptions reach the caller and are caught in JsonUtils.
	 */
	public static <T> T parseObject(String paramString,Class<T> paramClass) {
	    return JSON.parseObject(paramString,paramClass);
	}
	
	public static <T> List parseArray(String paramString,Class<T> paramClass) {
	    return JSON.parseArray(paramString,paramClass);
	}
}
