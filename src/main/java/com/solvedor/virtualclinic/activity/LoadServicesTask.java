/*
 * Refreshes the user's data on a background thread by calling userManager.loadFamilyList with two
 * comma-separated field names. On the UI thread, "re-login" sends the user to LoginActivity with
 * this screen as the target, and "Error" shows an alert. Other non-empty messages are not shown.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

public class LoadServicesTask extends AsyncTask<String, Void, String> {

	final MyServiceActivity activity;

	public LoadServicesTask(MyServiceActivity activity) {
		this.activity = activity;
	}

	protected String loadServices(String... params) {
		activity.showProgressDialog();
		return activity.userManager.loadFamilyList("secondOpinionServices,secondOpinionRequests");
		
	}

	protected void onServicesResult(String result) {
		super.onPostExecute(result);
		if (result.equals("re-login")) {
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.setTargetPageName(MyServiceActivity.class.getName());
			activity.startActivity(intent);
			activity.finish();
		}
		else if (result.equals("Error")) {
			activity.serviceManager.showToastWithType(activity.getString(com.solvedor.virtualclinic.R.string.alert_ssl_fail), 0, CenterToastType.ALERT);
		}
		// On every outcome the dialog closes first, then second-opinion purchases are collected
		// and the screen refreshes.
		activity.dismissShowingDialog();
		activity.serviceManager.collectSOPurchases();
		activity.refresh();
	}

	@Override
	protected String doInBackground(String... params) {
		return loadServices(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onServicesResult(result);
	}
}
