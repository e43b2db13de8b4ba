/*
 * Pairs a success flag and message with an OrderBean; it extends Model and declares these fields
 * itself instead of taking them from ReturnBean.
 */
package com.solvedor.virtualclinic.entity;

public class OrderOperateReturnBean extends Model {

	private boolean success;
	private String message;
	private OrderBean order;

	public String getMessage() {
		return message;
	}

	public OrderBean getOrder() {
		return order;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setOrder(OrderBean order) {
		this.order = order;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
