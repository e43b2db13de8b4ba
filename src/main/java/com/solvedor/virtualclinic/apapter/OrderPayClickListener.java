package com.solvedor.virtualclinic.apapter;

import android.view.View;

import com.solvedor.virtualclinic.entity.OrderBean;
import com.solvedor.virtualclinic.utils.ButtonClickListener;

/**
 * Reports a "pay" click on an unfinished order with the position and order captured when the row was bound.
 */
class OrderPayClickListener implements View.OnClickListener {
	final ButtonClickListener listener;
	final int position;
	final OrderBean order;

	OrderPayClickListener(ButtonClickListener listener, int position, OrderBean order) {
		this.listener = listener;
		this.position = position;
		this.order = order;
	}

	@Override
	public void onClick(View v) {
		if(listener != null) {
			listener.clickListListener("pay", position, order);
		}
	}
}
