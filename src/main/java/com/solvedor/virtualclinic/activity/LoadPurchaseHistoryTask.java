/*
 * Loads the purchase history on a background thread through activity.purchaseManager and handles
 * the returned status on the UI thread. "re-login" records this screen as the login target and
 * opens LoginActivity. "Error" shows the SSL alert but keeps the screen open. Any other non-empty
 * text is shown as an alert and the screen closes.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

public class LoadPurchaseHistoryTask extends AsyncTask<String, Void, String> {
	
	final MyPurchasedHistoryListActivity activity;

	public LoadPurchaseHistoryTask(
			MyPurchasedHistoryListActivity activity) {
		this.activity = activity;
	}

	protected String loadPurchaseHistory(String... params) {
		activity.showProgressDialog();
		return activity.purchaseManager.loadPurchaseHistory();
	}

	protected void onPurchaseHistoryResult(String result) {
		super.onPostExecute(result);
		if (result.equals("re-login")) {
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.setTargetPageName(MyPurchasedHistoryListActivity.class.getName());
			activity.startActivity(intent);
			activity.finish();
		}
		else if (result.equals("Error")) {
			activity.purchaseManager.showToastWithType(activity.getString(R.string.alert_ssl_fail), 0, CenterToastType.ALERT);
		}
		else if (!result.equals("")) {
			activity.purchaseManager.showToastWithType(result, 0, CenterToastType.ALERT);
			activity.finish();
		}
		// The list is refreshed on every outcome, including after finish(), and only then is the
		// dialog dismissed.
		activity.refreshList();
		activity.dismissShowingDialog();
	}

	@Override
	protected String doInBackground(String... params) {
		return loadPurchaseHistory(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onPurchaseHistoryResult(result);
	}
}
