/*
 * Pairs a customer id with a flag for whether an SO request is ongoing. The flag defaults to false
 * and the id to null.
 */
package com.solvedor.virtualclinic.entity.so_use_data;

import com.solvedor.virtualclinic.entity.Model;

public class SORequestStatusBean extends Model {
	private boolean ongoingSO;
	private String customerId;

	public String getCustomerId() {
		return customerId;
	}

	public boolean isOngoingSO() {
		return ongoingSO;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setOngoingSO(boolean ongoingSO) {
		this.ongoingSO = ongoingSO;
	}
}
