/*
 * Reloads the user profile in the background and then decides which screen to open. On success it
 * opens the activation tip screen when a service is still inactive, and otherwise the order
 * creation screen. A "re-login" result opens login with order creation as the page to return to.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.os.AsyncTask;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.ActiveServiceTipActivity;
import com.solvedor.virtualclinic.activity.LoginActivity;
import com.solvedor.virtualclinic.view.YBToast;

public class MainActiveServiceTask extends AsyncTask<String, String, String> {
    final SOMainActivity activity;

    public MainActiveServiceTask(SOMainActivity activity) {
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

        // The intent stays null for "Error" and for any other unexpected result, so no screen is
        // started in those cases.
        Intent intent = null;
        if(result.equals("")) {
            if(activity.purchaseManager.hasInactiveService("")) {
                intent = new Intent(activity, ActiveServiceTipActivity.class);
                // In this branch the main screen is the target page, unlike the re-login branch,
                // which targets order creation.
                activity.setTargetPageName(SOMainActivity.class.getName());
            } else {
                intent = new Intent(activity, SOCreateOrderItemActivity.class);
            }

        } else if(result.equals("re-login")) {
            intent = new Intent(activity, LoginActivity.class);
            activity.setTargetPageName(SOCreateOrderItemActivity.class.getName());
        } else if(result.equals("Error")) {
            activity.userManager.showToastWithType(activity.getString(R.string.error_network), 0, YBToast.CenterToastType.ALERT);
        }

        if(intent != null) {
            activity.startActivity(intent);
        }

        activity.dismissShowingDialog();
    }
}
