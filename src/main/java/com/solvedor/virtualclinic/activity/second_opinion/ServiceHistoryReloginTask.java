/*
 * Refetches the customer given as params[0], with second-opinion services and requests, for the
 * history screen. An empty result refreshes the view and, if a supplement was requested and no
 * request is ongoing, replays a click on the use-service button; "re-login" either closes back to
 * main or opens LoginActivity; "Error" and any other message toast and finish the screen. The
 * progress dialog is dismissed on every path.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.LoginActivity;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

public class ServiceHistoryReloginTask extends AsyncTask<String, Object, String> {

    final SOServiceHistoryActivity activity;

    public ServiceHistoryReloginTask(SOServiceHistoryActivity context) {
        this.activity = context;
    }

    @Override
    protected String doInBackground(String... params) {
        activity.showProgressDialog();
        return activity.userManager.fetchCustomer(
                params[0], "secondOpinionServices,secondOpinionRequests");
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result.equals("")) {
            activity.refreshView();
            if (activity.supplementRequested && !activity.hasOngoingRequest()) {
                activity.onClick(activity.useServiceButton);
            }
            // Cleared after each successful reload so the pending use-service click fires at most
            // once.
            activity.supplementRequested = false;
        } else if (result.equals("re-login")) {
            // loaded records that LoginActivity was already opened, so a second "re-login" closes
            // all activities back to main instead of opening login again.
            if (activity.loaded) {
                activity.closeAllActivityBackToMain(-1);
            } else {
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
                activity.loaded = true;
            }
        } else if (result.equals("Error")) {
            activity.userManager.showToastWithType(
                    activity.getString(R.string.so_my_service_exception_text),
                    Toast.LENGTH_SHORT, CenterToastType.ALERT);
            activity.finish();
        } else {
            activity.userManager.showToastWithType(result,
                    Toast.LENGTH_SHORT, CenterToastType.ALERT);
            activity.finish();
        }
        activity.dismissShowingDialog();
    }
}
