/*
 * Forwards a tap on an active-service entry to the item view's button listener, tagged
 * "active-service" with the bound ServiceBean's order id; the tap is dropped while no listener is
 * set.
 */
package com.solvedor.virtualclinic.view;

import android.view.View;

import com.solvedor.virtualclinic.entity.ServiceBean;

class ActiveServiceClickListener implements View.OnClickListener {

	final MyServicesSOItemView itemView;
	final ServiceBean serviceBean;

	ActiveServiceClickListener(MyServicesSOItemView itemView, ServiceBean serviceBean) {
		this.itemView = itemView;
		this.serviceBean = serviceBean;
	}

	@Override
	public void onClick(View v) {

		if (itemView.buttonClickListener != null) {
			itemView.buttonClickListener.clickButtonListener("active-service", serviceBean.getOrderId());
		}
	}
}
