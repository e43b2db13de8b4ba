/*
 * Deletes a family member by the id in params[0] and, only if that succeeds, reloads the family
 * list, both on a background thread. On the UI thread an empty result refreshes the empty state
 * and shows a success toast. "Error" or any other text is shown as an alert. The progress dialog
 * is closed in every case.
 */
package com.solvedor.virtualclinic.activity;

import android.os.AsyncTask;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

public class SaveFamilyMemberTask extends AsyncTask<String, Void, String> {
	
	final MyFamilyMemberListActivity activity;

	public SaveFamilyMemberTask(MyFamilyMemberListActivity activity) {
		this.activity = activity;
	}

	protected String saveFamilyMember(String... params) {
		activity.showProgressDialog();
		// params must hold at least one element; calling execute with no arguments throws here
		// before any request.
		String result = activity.memberManager.deleteFamilyMember(params[0]);
		if (result.equals("")) {
			// If the reload fails, its message replaces the empty delete result, so the success
			// toast is not shown.
			result = activity.memberManager.loadFamilyList();
		}
		return result;
	}

	protected void onSaveResult(String result) {
		super.onPostExecute(result);
		if (result.equals("")) {
			activity.updateEmptyState();
			activity.memberManager.showToastWithType(activity.getString(R.string.delete_family_member_success), 0, CenterToastType.OPTION_SUCCEED);
		}
		else if (result.equals("Error")) {
			activity.memberManager.showToastWithType(activity.getString(R.string.alert_ssl_fail), 0, CenterToastType.ALERT);
		}
		else {
			activity.memberManager.showToastWithType(result, 0, CenterToastType.ALERT);
		}
		activity.dismissShowingDialog();
	}

	@Override
	protected String doInBackground(String... params) {
		return saveFamilyMember(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onSaveResult(result);
	}
}
