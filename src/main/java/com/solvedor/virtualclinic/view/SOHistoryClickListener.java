/*
 * Handles a tap on the second-opinion history row. It does nothing while the row's arrow is
 * hidden. Otherwise it opens SOServiceHistoryActivity with the customer id when the API reports an
 * actionable "SO" service, and shows an alert toast when it does not.
 */
package com.solvedor.virtualclinic.view;

import android.content.Intent;
import android.view.View;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.second_opinion.SOServiceHistoryActivity;
import com.solvedor.virtualclinic.api.SecondOpinionServiceApi;

class SOHistoryClickListener implements View.OnClickListener {

	final ExpandItemView arrowView;
	final MyServicesItemView itemView;
	final String customerId;

	SOHistoryClickListener(MyServicesItemView itemView, ExpandItemView arrowView, String customerId) {
		this.itemView = itemView;
		this.arrowView = arrowView;
		this.customerId = customerId;
	}

	@Override
	public void onClick(View v) {

		// The arrow's visibility acts as the row's enabled state, so a hidden arrow turns the
		// whole tap into a no-op.
		if (!arrowView.getArrowVisibe()) {
			return;
		}
		SecondOpinionServiceApi api = new SecondOpinionServiceApi(itemView.context);
		if(api.hasActionableService("SO")){
			Intent intent = new Intent(itemView.context, SOServiceHistoryActivity.class);
			intent.putExtra("customer_id", customerId);
			itemView.context.startActivity(intent);
		}else{
			api.showToastWithType(itemView.context.getString(R.string.so_ServiceHistory_ExpiredService_Msg), 0, YBToast.CenterToastType.ALERT);
		}
	}

}
