/*
 * Saves activity.profile on a background thread through healthDataManager.saveHealthProfile and
 * decides on the UI thread where the user goes next. On success every fragment is marked not
 * dirty. Outside the "step" flow the screen then shows a success toast and closes. In the step
 * flow the last page moves on to the target activity, and earlier pages advance one step. Failures
 * show the SSL alert for "Error" or else the returned text, and the screen stays open.
 */
package com.solvedor.virtualclinic.activity;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.fragment.health_data_management.HealthDataBaseFragment;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

public class SubmitHealthDataTask extends AsyncTask<String, Void, String> {
	
	final MyHealthDataManagementActivity activity;

	public SubmitHealthDataTask(MyHealthDataManagementActivity activity) {
		this.activity = activity;
	}

	protected String submitHealthData(String... params) {
		activity.showProgressDialog();
		return activity.healthDataManager.saveHealthProfile(activity.profile);
	}

	protected void onSubmitResult(String result) {
		super.onPostExecute(result);
		activity.dismissShowingDialog();

		if (result.equals("")) {
			// Every entry in activity.fragments must be a HealthDataBaseFragment, or the cast
			// throws.
			for (Fragment fragment : activity.fragments) {
				((HealthDataBaseFragment) fragment).setDirty(false);
			}
			if (!activity.flowType.equals("step")) {
				activity.titleBar.setButtonsEnabled(false, false);
				activity.healthDataManager.showToastWithType(activity.getString(R.string.common_submitted_successfully), 0, CenterToastType.OPTION_SUCCEED);
				activity.finish();
			}
			else if (activity.viewPager.getCurrentItem() == activity.fragments.size() - 1) {
				activity.goTargetActivity(null);
				activity.finish();
			}
			else {
				activity.goNextStep();
			}
		}
		else {
			if (result.equals("Error")) {
				activity.healthDataManager.showToastWithType(activity.getString(R.string.alert_ssl_fail), 0, CenterToastType.ALERT);
			}
			else {
				activity.healthDataManager.showToastWithType(result, 0, CenterToastType.ALERT);
			}
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return submitHealthData(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onSubmitResult(result);
	}
}
