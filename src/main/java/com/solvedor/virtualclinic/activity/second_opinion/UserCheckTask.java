/*
 * Reloads the user profile in the background to check the session on the order creation screen.
 * "re-login" opens the login screen and "Error" shows a network alert. Any other result only
 * closes the progress dialog.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.os.AsyncTask;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.LoginActivity;
import com.solvedor.virtualclinic.view.YBToast;

public class UserCheckTask extends AsyncTask<String, String, String> {
    final SOCreateOrderItemActivity activity;

    public UserCheckTask(SOCreateOrderItemActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        activity.showProgressDialog();
        return activity.userManager.loadProfile();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if(result.equals("re-login")) {
            // No target page is recorded here, unlike the login paths in the other tasks.
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        } else if(result.equals("Error")) {
            activity.userManager.showToastWithType(activity.getString(R.string.error_network), 0, YBToast.CenterToastType.ALERT);
        }
        activity.dismissShowingDialog();
    }
}
