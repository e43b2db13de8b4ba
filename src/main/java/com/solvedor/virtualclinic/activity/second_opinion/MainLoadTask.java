/*
 * Refreshes purchased services when a purchase session exists, then updates the main screen's
 * buttons. If a supplement was requested and exactly one active-service customer has complete user
 * info, it starts loading that family member when the network is connected.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.os.AsyncTask;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.entity.UserBean;
import com.solvedor.virtualclinic.view.YBToast;

import java.util.ArrayList;

public class MainLoadTask extends AsyncTask<String, String, String> {
    final SOMainActivity activity;

    public MainLoadTask(SOMainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        // Without a session no request is made and no progress dialog is shown, so the result
        // stays empty.
        String result = "";
        if(activity.purchaseManager.hasSession()) {
            activity.showProgressDialog();
            result = activity.purchaseManager.loadPurchasedServices();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        activity.dismissShowingDialog();
        // The buttons are refreshed whatever the result.
        activity.updateButtons();
        // The follow-up does not depend on whether loadPurchasedServices succeeded; only the
        // request flag, the list size and the user info decide it.
        ArrayList<UserBean> families = activity.getActiveServiceCustomers();
        if(activity.supplementRequested && families != null && families.size() == 1 && !activity.userManager.isUserInfoMissing(families.get(0))) {
            if(UserService.isNetworkConnected(activity)) {
                new SOFamilyMemberLoadTask(activity).execute();
            } else {
                activity.userManager.showToastWithType(activity.getString(R.string.network_error), 0, YBToast.CenterToastType.ALERT);
            }
        }

        // The request flag is cleared on every path, so a later load does not repeat the
        // follow-up.
        activity.supplementRequested = false;
    }
}
