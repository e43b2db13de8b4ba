/*
 * Submits a coupon in the background and routes the outcome. An empty result returns the coupon
 * amount to the caller as an OK result and closes the screen. "Error" shows a network alert,
 * "re-login" opens the login screen, and any other string is shown as the alert text. The progress
 * dialog is shown when the background work starts and is dismissed after every branch.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.LoginActivity;
import com.solvedor.virtualclinic.activity.PaymentActivity;
import com.solvedor.virtualclinic.view.YBToast;

public class CouponTask extends AsyncTask<String, String, String> {
    final SOCouponActivity activity;

    public CouponTask(SOCouponActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        activity.showProgressDialog();
        return activity.couponManager.submitCoupon(params);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // submitCoupon must return a non-null string, because equals is called on it; the empty
        // string is the success signal.
        if(result.equals("")) {
            //success
            Intent intent = new Intent(activity, PaymentActivity.class);
            intent.putExtra("coupon", activity.couponManager.getAmount());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else if(result.equals("Error")) {
            activity.couponManager.showToastWithType(activity.getString(R.string.error_network), 0, YBToast.CenterToastType.ALERT);
        } else if(result.equals("re-login")) {
            Intent intent = new Intent(activity, LoginActivity.class);
            // Records the coupon screen as the page to return to after login; this activity is not
            // finished, so it stays underneath the login screen.
            activity.setTargetPageName(SOCouponActivity.class.getName());
            activity.startActivity(intent);
        } else {
            activity.couponManager.showToastWithType(result, 0, YBToast.CenterToastType.ALERT);
        }
        activity.dismissShowingDialog();
    }
}
