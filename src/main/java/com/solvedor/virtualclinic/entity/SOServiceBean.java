/*
 * Describes an orderable service: name, type, int list and member prices, a refund note and a once
 * flag. refundNote starts empty and once starts false, while name and type start null.
 */
package com.solvedor.virtualclinic.entity;

public class SOServiceBean extends Model {

	private String name;
	/**
	 * OrderBean.getSOItems calls startsWith on this, so it needs a non-null type for any item that
	 * reaches an order.
	 */
	private String type;
	private int listPrice;
	private int memberPrice;
	private String refundNote = "";
	private boolean once = false;

	public int getListPrice() {
		return listPrice;
	}

	public int getMemberPrice() {
		return memberPrice;
	}

	public String getName() {
		return name;
	}

	public String getRefundNote() {
		return refundNote;
	}

	public String getType() {
		return type;
	}

	public boolean isOnce() {
		return once;
	}

	/**
	 * The setter takes the setIs prefix while the getter is isOnce.
	 */
	public void setIsOnce(boolean once) {
		this.once = once;
	}

	public void setListPrice(int listPrice) {
		this.listPrice = listPrice;
	}

	public void setMemberPrice(int memberPrice) {
		this.memberPrice = memberPrice;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRefundNote(String refundNote) {
		this.refundNote = refundNote;
	}

	public void setType(String type) {
		this.type = type;
	}

}
