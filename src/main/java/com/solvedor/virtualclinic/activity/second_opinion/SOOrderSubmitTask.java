/*
 * Submits or refreshes the order through the order controller, and the string argument picks the
 * mode. "Error" shows a network-failure toast and "re-login" opens the login screen. Any other
 * reply reloads the item list and the prices. The progress dialog is dismissed at the end of every
 * branch.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.LoginActivity;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

public class SOOrderSubmitTask extends AsyncTask<String, Void, String> {

    final SOOrderActivity activity;

    public SOOrderSubmitTask(SOOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        activity.showProgressDialog();
        String result;
        // Only the exact string "true" passes true. "TRUE", "false" or any other value passes
        // false. The first argument must be non-null.
        if (params[0].equals("true")) {
            result = activity.orderController.fetchOrder(true);
        } else {
            result = activity.orderController.fetchOrder(false);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        if (s.equals("Error")) {
            activity.orderController.showToastWithType(activity.getString(R.string.network_request_failed),
                    Toast.LENGTH_SHORT, CenterToastType.ALERT);
        } else if (s.equals("re-login")) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        } else {
            // On success the screen is rebuilt from the order held by the controller, not from the
            // reply string.
            activity.itemAdapter.setItems(activity.orderController.getOrder().getSOItems());
            activity.refreshPrices();
        }

        activity.dismissShowingDialog();
    }
}
