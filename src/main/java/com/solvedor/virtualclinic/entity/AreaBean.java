/*
 * Holds one key and value string pair, with the id inherited from Model.
 */
package com.solvedor.virtualclinic.entity;

public class AreaBean extends Model {
	
	private String key;
	private String value;
	
	public String getKey() {
		return key;
	}
	public String getValue() {
		return value;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public void setValue(String value) {
		this.value = value;
	}

}
