/*
 * Loads the family member list on a background thread through
 * activity.memberManager.loadFamilyList, then reacts on the UI thread to the returned status
 * string. An empty string means success and refreshes the activity's empty state. "re-login" opens
 * LoginActivity. "Error" or any other text is shown as an alert. In each non-empty case the
 * activity then closes.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

public class LoadFamilyMembersTask extends AsyncTask<String, Void, String> {
	
	final MyFamilyMemberListActivity activity;

	public LoadFamilyMembersTask(MyFamilyMemberListActivity activity) {
		this.activity = activity;
	}

	protected String loadFamilyMembers(String... params) {
		activity.showProgressDialog();
		return activity.memberManager.loadFamilyList();
	}

	protected void onLoadResult(String result) {
		super.onPostExecute(result);
		if (result.equals("")) {
			activity.updateEmptyState();
		}
		else if (result.equals("re-login")) {
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
		else if (result.equals("Error")) {
			activity.memberManager.showToastWithType(activity.getString(R.string.alert_ssl_fail), 0, CenterToastType.ALERT);
			activity.finish();
		}
		else {
			activity.memberManager.showToastWithType(result, 0, CenterToastType.ALERT);
			activity.finish();
		}
		// Every branch reaches this line, including those that called finish(), so the dialog
		// opened in loadFamilyMembers is dismissed on every outcome.
		activity.dismissShowingDialog();
	}

	@Override
	protected String doInBackground(String... params) {
		return loadFamilyMembers(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onLoadResult(result);
	}
}
