/*
 * Forwards a tap on a user row's edit button to the adapter's ButtonClickListener as an "edit"
 * action, with the position and user captured at bind time; taps do nothing without a listener.
 */
package com.solvedor.virtualclinic.apapter;

import android.view.View;

import com.solvedor.virtualclinic.entity.UserBean;

class EditClickListener implements View.OnClickListener {
	final UserListAdapter adapter;
	final int position;
	final UserBean user; 
	
	EditClickListener(UserListAdapter adapter, int position, UserBean user) {
		this.adapter = adapter;
		this.position = position;
		this.user = user;
	}
	
	@Override
	public void onClick(View v) {
		if(adapter.listener != null) {
			adapter.listener.clickListListener("edit", position, user);
		} 
	}
}
