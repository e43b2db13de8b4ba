/*
 * Loads the membership order in the background and, when one is returned, opens PaymentActivity
 * with its id and total price. A null order shows a network failure toast, and the dialog is
 * dismissed either way.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.entity.OrderBean;
import com.solvedor.virtualclinic.view.YBToast;

public class OrderPaymentTask extends AsyncTask<String, Void, String> {

    final MyYBMemberActivity activity;

    /**
     * Written in the worker step and read in handleOrderResult; null means no order was loaded.
     */
    private OrderBean order;

    public OrderPaymentTask(MyYBMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchOrder(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleOrderResult(result);
    }

    /**
     * Always returns the empty string, so success is judged by the order field, not by the result.
     */
    protected String fetchOrder(String... params) {
        activity.showProgressDialog();
        order = activity.userManager
                .loadMembershipOrder();
        return "";
    }

    protected void handleOrderResult(String result) {
        super.onPostExecute(result);
        if (order == null) {
            activity.userManager.showToastWithType(activity
                    .getString(R.string.network_result_failed),
                    0, YBToast.CenterToastType.ALERT);
        } else {
            Intent intent = new Intent(activity, PaymentActivity.class);
            intent.putExtra("mOrderId", order.getId());
            intent.putExtra("total_price", order.getTotalPrice());
            // mForwardTo names the screen that PaymentVerifyTask opens after a successful payment.
            intent.putExtra("mForwardTo", PaymentYBMemberSucceedActivity.class.getName());
            activity.startActivity(intent);
        }
        activity.dismissShowingDialog();
    }
}
