/*
 * Places an order for the order item's customer and service in the background. It uses a signed-in
 * or a guest order depending on whether the current user has an id. "Error" shows a network alert
 * and "re-login" opens login with the order screen as the return target. Any other result,
 * including an empty one, opens the order screen and closes this one.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.os.AsyncTask;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.LoginActivity;
import com.solvedor.virtualclinic.view.YBToast;

public class OrderCreateTask extends AsyncTask<String, String, String> {
    final SOCreateOrderItemActivity activity;

    public OrderCreateTask(SOCreateOrderItemActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... item) {
        activity.showProgressDialog();
        // StringUtils.isNotEmpty is false for a null or empty id, so either case takes the guest
        // order path.
        boolean session = org.apache.commons.lang3.StringUtils.isNotEmpty(activity.orderManager.getCurrentUser().getId());
        return session ? activity.orderManager.placeOrder(activity.orderItem.getCustomer().getId(), activity.orderItem.getService().getId())
                : activity.orderManager.placeGuestOrder(activity.orderItem.getCustomer().getId(), activity.orderItem.getService().getId());
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if(result.equals("Error")) {
            activity.orderManager.showToastWithType(activity.getString(R.string.error_network), 0, YBToast.CenterToastType.ALERT);
        } else if(result.equals("re-login")) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.setTargetPageName(SOOrderActivity.class.getName());
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, SOOrderActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
        activity.dismissShowingDialog();
    }
}
