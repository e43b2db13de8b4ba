/*
 * Cancels the selected order item through the order controller in the background and updates the
 * order screen from the reply. "Error" shows a network-failure toast and "re-login" opens the
 * login screen. Any other reply counts as success: the activity clears the order and goes to the
 * main page if no items remain, or else reloads the item list and prices. The progress dialog is
 * dismissed after every branch.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.LoginActivity;
import com.solvedor.virtualclinic.activity.MainActivity;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

public class SOOrderCancelTask extends AsyncTask<String, Void, String> {

    final SOOrderActivity activity;

    public SOOrderCancelTask(SOOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        activity.showProgressDialog();
        // selectedItem is read on the background thread, so it must be set before the task is
        // executed.
        return activity.orderController.deleteOrderItem(activity.selectedItem.getId());
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (s.equals("Error")) {
            activity.orderController.showToastWithType(activity.getString(R.string.network_request_failed),
                    Toast.LENGTH_SHORT, CenterToastType.ALERT);
        } else if (s.equals("re-login")) {
            // The login screen is started without finishing this activity, so the order screen
            // stays on the back stack.
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        } else {
            // No items left: clear the order and return to the main page
            if (activity.orderController.getOrder().getSOItems().size() == 0) {
                // The order is cleared before moving on so that the main page does not find a
                // stale, empty order.
                activity.orderController.clearOrder();
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
            } else {
                // The adapter gets the updated item list, and the prices are then recomputed from
                // it.
                activity.itemAdapter.setItems(activity.orderController.getOrder().getSOItems());
                activity.refreshPrices();
            }
        }
        activity.dismissShowingDialog();
    }
}
