/*
 * Adds an OrderBean to the success flag and message from ReturnBean.
 */
package com.solvedor.virtualclinic.entity;

public class OrderWrapper extends ReturnBean {

	private OrderBean order;

	public OrderBean getOrder() {
		return order;
	}

	public void setOrder(OrderBean order) {
		this.order = order;
	}

}
