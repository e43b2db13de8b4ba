/*
 * Models an order: a code, service type, status, price totals, member fee, enrolment flag, change
 * time and a list of OrderItemBean entries. items starts null. getItems creates an empty list on
 * its first call and keeps it, so entries added through the returned list persist. getSOItems
 * builds a new filtered list on each call and never creates items.
 */
package com.solvedor.virtualclinic.entity;

import java.util.ArrayList;
import java.util.List;

public class OrderBean extends Model {

	private List<OrderItemBean> items = null;
	private String code = "";
	private String serviceType = "";
	/**
	 * Totals and the member fee are doubles, while OrderItemBean.getPrice is an int.
	 */
	private double totalPrice = 0;
	private double totalSaving = 0;
	/**
	 * Starts at -1, not 0, until setChangedTime is called.
	 */
	private long changedTime = -1;
	private String status = "";
	private double memberFee = 0;
	private boolean enrolled = false;

	public long getChangedTime() {
		return changedTime;
	}

	public String getCode() {
		return code;
	}

	public List<OrderItemBean> getItems() {
		if (items == null)
			items = new ArrayList<OrderItemBean>();
		return items;
	}

	public double getMemberFee() {
		return memberFee;
	}
	
	public List<OrderItemBean> getSOItems() {
		
		// A fresh list, so adding to the result never changes the order's items.
		List<OrderItemBean> temp = new ArrayList<OrderItemBean>();
		if (items != null) {
			for (OrderItemBean item : items) {
				// getService never returns null, but a service whose type is null makes startsWith
				// throw; the match is case-sensitive, so type SO1 is kept and so1 is not.
				if (item.getService().getType().startsWith("SO"))
					temp.add(item);
			}
		}
		
		return temp;
		
	}

	public String getServiceType() {
		return serviceType;
	}

	public String getStatus() {
		return status;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public double getTotalSaving() {
		return totalSaving;
	}

	public boolean isEnrolled() {
		return enrolled;
	}

	public void setChangedTime(long changedTime) {
		this.changedTime = changedTime;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setEnrolled(boolean enrolled) {
		this.enrolled = enrolled;
	}

	public void setItems(List<OrderItemBean> items) {
		this.items = items;
	}

	public void setMemberFee(double memberFee) {
		this.memberFee = memberFee;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setTotalSaving(double totalSaving) {
		this.totalSaving = totalSaving;
	}

}
