/*
 * Sends a password reset through userManager.resetPassword in the background. On success, it logs
 * the user out by opening LoginActivity, blanking the auth token and saved session, and finishing
 * the ResetPasswordActivity. "Error" gives a network failure toast, any other text is shown as the
 * message, and the dialog is dismissed in every case.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.net.HttpClient;
import com.solvedor.virtualclinic.view.YBToast;

public class LogoutTask extends AsyncTask<String, Void, String> {

    final ResetPasswordActivity activity;

    public LogoutTask(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        return logoutInBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleLogoutResult(result);
    }

    protected String logoutInBackground(String... params) {
        activity.showProgressDialog();
        // params are forwarded unchanged to resetPassword.
        String result = activity.userManager.resetPassword(
                params);
        return result;
    }

    protected void handleLogoutResult(String result) {
        super.onPostExecute(result);
        if (result.equals("")) {
            Intent request_intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(request_intent);
            // The token and session are cleared after the login screen is started but before
            // finish; both are set to empty strings, not null.
            HttpClient.setAuthToken("");
            activity.userManager.saveSession("", "");
            activity.finish();
        } else if (result.equals("Error")) {
            activity.userManager.showToastWithType(activity
                    .getString(R.string.network_result_failed), 0,
                    YBToast.CenterToastType.ALERT);
        } else {
            activity.userManager.showToastWithType(result, 0,
                    YBToast.CenterToastType.ALERT);
        }
        activity.dismissShowingDialog();
    }

}
