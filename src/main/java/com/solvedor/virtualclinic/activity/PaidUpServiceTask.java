/*
 * Queries activity.orderId in the background and, on success, asks PaidUpMyServiceActivity to show
 * the order details. Failures are reported by toast.
 */
package com.solvedor.virtualclinic.activity;

import android.os.AsyncTask;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.view.YBToast;

public class PaidUpServiceTask extends AsyncTask<String, Void, String> {

    final PaidUpMyServiceActivity activity;

    public PaidUpServiceTask(PaidUpMyServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        return queryServiceInBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleServiceResult(result);
    }

    protected String queryServiceInBackground(String... params) {
        activity.showProgressDialog();
        String result = activity.orderManager.queryOrder(activity.orderId);
        return result;
    }

    protected void handleServiceResult(String result) {
        super.onPostExecute(result);
        // result must be non-null here; any string other than "" or "Error", including "re-login",
        // is shown as toast text.
        if (result.equals("")) {
            // query succeed and show the details
            activity.showOrderDetails();
        } else if (result.equals("Error")) {
            // query failed
            activity.userManager.showToastWithType(activity
                    .getString(R.string.network_result_failed), 0,
                    YBToast.CenterToastType.ALERT);
        } else {
            // query failed due to error message
            activity.userManager.showToastWithType(result, 0,
                    YBToast.CenterToastType.ALERT);
        }
        activity.dismissShowingDialog();
    }


}
