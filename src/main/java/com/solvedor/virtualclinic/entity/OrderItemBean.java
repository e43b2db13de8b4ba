/*
 * Links one SOServiceBean and one customer UserBean with a note and an int price. Both object
 * getters create and store a default when the field is null, so they never return null, even after
 * a setter stores null.
 */
package com.solvedor.virtualclinic.entity;

public class OrderItemBean extends Model {

	private SOServiceBean service = null;
	private UserBean customer = null;
	private String note = "";
	private int price = 0;

	public UserBean getCustomer() {
		if (customer == null)
			customer = new UserBean();
		return customer;
	}

	public String getNote() {
		return note;
	}

	public int getPrice() {
		return price;
	}

	public SOServiceBean getService() {
		if (service == null)
			service = new SOServiceBean();
		return service;
	}

	public void setCustomer(UserBean customer) {
		this.customer = customer;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setService(SOServiceBean service) {
		this.service = service;
	}

}
