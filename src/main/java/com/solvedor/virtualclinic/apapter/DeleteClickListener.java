/*
 * Forwards a tap on a user row's delete control to the adapter's ButtonClickListener as a "delete"
 * action, with the position and user captured when the row was bound; taps do nothing while no
 * listener is set.
 */
package com.solvedor.virtualclinic.apapter;

import android.view.View;

import com.solvedor.virtualclinic.entity.UserBean;

class DeleteClickListener implements View.OnClickListener {
	final UserListAdapter adapter;
	final int position;
	final UserBean user; 
	
	DeleteClickListener(UserListAdapter adapter, int position, UserBean user) {
		this.adapter = adapter;
		this.position = position;
		this.user = user;
	}
	
	@Override
	public void onClick(View v) {
		// The listener is read at click time, so one set on the adapter after binding still
		// receives the tap.
		if(adapter.listener != null) {
			adapter.listener.clickListListener("delete", position, user);
		} 
	}
}
