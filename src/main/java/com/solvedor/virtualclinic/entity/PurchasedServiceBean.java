/*
 * Pairs one customer UserBean with a list of ServiceBean entries; both stay null until set, since
 * the empty constructor assigns nothing.
 */
package com.solvedor.virtualclinic.entity;

import java.util.List;

public class PurchasedServiceBean extends Model {

	private UserBean customer;
	private List<ServiceBean> services;

	public PurchasedServiceBean() {
		
	}

	public UserBean getCustomer() {
		return customer;
	}

	public List<ServiceBean> getServices() {
		return services;
	}

	public void setCustomer(UserBean customer) {
		this.customer = customer;
	}

	public void setServices(List<ServiceBean> services) {
		this.services = services;
	}

}
