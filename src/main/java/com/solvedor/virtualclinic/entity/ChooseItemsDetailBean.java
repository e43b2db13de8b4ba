/*
 * Describes one selectable item as key, value, category and desc strings, and also carries the
 * success flag and message from ReturnBean.
 */
package com.solvedor.virtualclinic.entity;

public class ChooseItemsDetailBean extends ReturnBean {
	
	/**
	 * ChooseItemsSourceBean matches items on key and value with equals, so lookups need an exact,
	 * case-sensitive match.
	 */
	private String key;
	private String value;
	private String category;
	private String desc;
	
	
	public String getCategory() {
		return category;
	}
	public String getDesc() {
		return desc;
	}
	public String getKey() {
		return key;
	}
	public String getValue() {
		return value;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public void setValue(String value) {
		this.value = value;
	}

}
