/*
 * Holds a list of ChooseItemsDetailBean items tagged with a type, a locale and a long update time,
 * and answers lookups over them. The list starts empty. The array getters copy keys or values in
 * list order. Both lookups scan the list from the start and return the first match, or an empty
 * string when nothing matches.
 */
package com.solvedor.virtualclinic.entity;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseItemsSourceBean extends ReturnBean {
	
	private String type;
	private String locale;
	private long lastUpdateTime;
	/**
	 * If setList stores null, every method here that reads the list throws NullPointerException.
	 */
	private List<ChooseItemsDetailBean> list 
		= new ArrayList<ChooseItemsDetailBean>();
	
	
	/**
	 * Index i of the result holds item i's key, so keys a and b give the array {a, b}; an empty
	 * list gives a zero-length array.
	 */
	public String[] getAllKeys() {
		
		String[] temp = new String[list.size()];
		for(int i=0;i<list.size();i++)
			temp[i] = list.get(i).getKey();
		return temp;
		
	}
	
	
	public String[] getAllValues() {
		
		String[] temp = new String[list.size()];
		for(int i=0;i<list.size();i++)
			temp[i] = list.get(i).getValue();
		return temp;
		
	}
	
	/**
	 * A null v throws here, unlike getValueByKey; with items (1, x) and (2, x), getKeyByValue("x")
	 * returns "1".
	 */
	public String getKeyByValue(String v) {
		
		for(ChooseItemsDetailBean i : list) {
			
			if(v.equals(i.getValue()))
				return i.getKey();
			
		}
		
		return "";
		
	}
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
	public List<ChooseItemsDetailBean> getList() {
		return list;
	}
	public String getLocale() {
		return locale;
	}
	
	public String getType() {
		return type;
	}
	
	public String getValueByKey(String key) {
		
		// Keys that StringUtils.isEmpty reports as empty return "" without scanning the
		// list.
		if (StringUtils.isEmpty(key))
			return "";

		// With duplicate keys, the value of the first matching item in list order wins.
		for(ChooseItemsDetailBean i : list) {
			
			if(key.equals(i.getKey()))
				return i.getValue();
			
		}
		
		return "";
		
	}
	
	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	public void setList(List<ChooseItemsDetailBean> list) {
		this.list = list;
	}
	public void setLocale(String locale) {
		this.locale = locale;
	}
	public void setType(String type) {
		this.type = type;
	}

}
