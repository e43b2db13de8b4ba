/*
 * Requests a verification code on a background thread through userManager.requestVerificationCode,
 * passing the task's params through unchanged. On success, an empty string, it opens
 * CodeVerificationActivity with the typed account as "mobile" and an integer under the
 * verification_code_popup_key resource string. "Error" shows the SSL alert, and any other text is
 * shown as an alert. The login screen stays open in every case.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.solvedor.virtualclinic.R;

public class SendCodeTask extends AsyncTask<String, Void, String> {
	
	final LoginActivity activity;

	public SendCodeTask(LoginActivity activity) {
		this.activity = activity;
	}

	protected String sendCode(String... params) {
		activity.showProgressDialog();
		return activity.userManager.requestVerificationCode(params);
	}

	protected void onSendCodeResult(String result) {
		super.onPostExecute(result);
		if (result.equals("")) {
			Intent intent = new Intent(activity, CodeVerificationActivity.class);
			intent.putExtra(activity.getString(R.string.verification_code_popup_key), 4);
			intent.putExtra("mobile", activity.accountInput.getText().toString());
			activity.startActivity(intent);
		}
		else if (result.equals("Error")) {
			activity.userManager.showToastWithType(activity.getString(R.string.alert_ssl_fail), 0,com.solvedor.virtualclinic.view.YBToast.CenterToastType.ALERT);
		}
		else {
			activity.userManager.showToastWithType(result, 0,com.solvedor.virtualclinic.view.YBToast.CenterToastType.ALERT);
		}
		activity.dismissShowingDialog();
	}

	@Override
	protected String doInBackground(String... params) {
		return sendCode(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onSendCodeResult(result);
	}
}
