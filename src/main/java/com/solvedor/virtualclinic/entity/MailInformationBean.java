/*
 * Holds delivery details: an address, a mobile number, a post code and a receiver name, all
 * strings that are null until set, plus the id from Model.
 */
package com.solvedor.virtualclinic.entity;

/**
 * 投递信息
 * 
 */
public class MailInformationBean extends Model {

	private String address;
	private String mobile;
	/**
	 * Stored as a String, so leading zeros are kept.
	 */
	private String postCode;
	private String receiver;

	public String getAddress() {
		return address;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPostCode() {
		return postCode;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

}
