/*
 * Lets the user pick one of several services for a member and opens the welcome screen with that
 * service's code. onCreate keeps the service_codes array and the user from the extras, and
 * onItemClick marks the tapped row and uses its position as an index into serviceCodes. The codes
 * must therefore be in the same order as the listed titles.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.solvedor.virtualclinic.activity.ChooseItemActivity;
import com.solvedor.virtualclinic.entity.UserBean;

public class SOChooseUseWhichServiceForRequestActivity extends ChooseItemActivity implements AdapterView.OnItemClickListener {
	private String[] serviceCodes = null;
	private UserBean user = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		serviceCodes = bundle.getStringArray("service_codes");
		user = (UserBean) bundle.getSerializable("user");
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View containerView, int index, long arg3) {
		adapter.setSelectedPosition(index);
		adapter.notifyDataSetChanged();
		Intent intent = new Intent(this, SOWelcomeUseActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("user", user);
		bundle.putString("service_code", serviceCodes[index]);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
