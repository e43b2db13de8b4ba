/*
 * First stage of a two-step payment. It fetches payment info for activity.orderId in the
 * background and, on success, starts PaymentVerifyTask with the info string held by
 * paymentManager. "re-login" sends the user to login with PaymentActivity recorded as the page to
 * return to.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.view.YBToast;

public class PaymentPrepareTask extends AsyncTask<String, Void, String> {

    final PaymentActivity activity;

    public PaymentPrepareTask(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchPaymentInfoInBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handlePaymentInfoResult(result);
    }

    protected String fetchPaymentInfoInBackground(
            String... params) {
        activity.showProgressDialog();
        String result = activity.paymentManager
                .queryPaymentInfo(activity.orderId);
        return result;
    }

    protected void handlePaymentInfoResult(
            String result) {
        super.onPostExecute(result);
        if (result.equals("")) {
            // The verify task is started before this handler dismisses the dialog, so the dialog
            // is closed while verification runs.
            PaymentVerifyTask prepareTask = new PaymentVerifyTask(
                    activity);
            prepareTask
                    .execute(new String[]{activity.paymentManager.getPaymentInfo()});
        } else if (result.equals("Error")) {
            activity.paymentManager
                    .showToastWithType(activity
                                    .getString(R.string.network_result_failed),
                            0, YBToast.CenterToastType.ALERT);
        } else if (result.equals("re-login")) {
            Intent request_intent = new Intent(activity, LoginActivity.class);
            // PaymentActivity is recorded before login starts, so login can route back here.
            activity.setTargetPageName(PaymentActivity.class.getName());
            activity.startActivity(request_intent);

        } else {
            activity.paymentManager.showToastWithType(result, 0,
                    YBToast.CenterToastType.ALERT);
        }

        activity.dismissShowingDialog();
    }
}
