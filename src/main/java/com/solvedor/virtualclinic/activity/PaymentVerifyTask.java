/*
 * Second stage of payment. It runs AlipayHelper.pay with the info string, reports the outcome to
 * paymentManager, and on status "9000" clears the order and reloads the profile. On success, the
 * main-thread handler picks the next screen from the "mForwardTo" extra and finishes the payment
 * screen; failures are shown by toast.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.entity.AlipayResult;
import com.solvedor.virtualclinic.net.AlipayHelper;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.YBToast;

public class PaymentVerifyTask extends AsyncTask<String, Void, String> {

    final PaymentActivity activity;

    public PaymentVerifyTask(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        return verifyPaymentInBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handlePaymentResult(result);
    }

    /**
     * params[0] is the payment info string from PaymentPrepareTask; the pay call blocks this
     * worker thread.
     */
    protected String verifyPaymentInBackground(String... params) {
        AlipayResult alipayResult = AlipayHelper.pay(activity, params[0]);
        // The result is submitted before the status check, so every outcome is reported, not only
        // success.
        activity.paymentManager.submitPaymentResult(alipayResult,
                activity.orderId);
        // Only status "9000" counts as paid; any other status returns the fail-pay message instead
        // of the empty string.
        if ((alipayResult.getResultStatus()).equals("9000")) {
            activity.orderManager.clearOrder();
            // refresh the user profile
            UserService userManager = new UserService(
                    activity);
            // A new UserService built on the activity reloads the profile after the order is
            // cleared.
            userManager.loadProfile();
            return "";
        } else {
            // return the payment failure message to client side
            return activity.getString(R.string.network_result_fail_pay);
        }
    }

    /**
     * This handler never shows or dismisses the progress dialog; PaymentPrepareTask has already
     * dismissed it.
     */
    protected void handlePaymentResult(String result) {
        super.onPostExecute(result);
        if (result.equals("")) {
            // forward to another success result page or to the Main Activity
            Intent intent;
            // Routing by mForwardTo: if it is absent, PaymentSucceedActivity opens.
            // ResultWithLinkActivity's class name builds an activation result page from the
            // extras. Any other name is loaded as a class, falling back to MainActivity when
            // loading returns null.
            String forwardTo = activity.getIntent().getStringExtra(
                    "mForwardTo");
            if (forwardTo == null) {
                intent = new Intent(activity,
                        PaymentSucceedActivity.class);
            } else {
                if (forwardTo.equals(ResultWithLinkActivity.class.getName())) {
                    intent = new Intent(activity,
                            ResultWithLinkActivity.class);

                    int customSize = activity.getIntent().getIntExtra(
                            "mSize", 0);
                    String customName = activity.getIntent()
                            .getStringExtra("mName");
                    String serviceType = activity.getIntent()
                            .getStringExtra("mServiceType");
                    String serviceName = activity.getIntent()
                            .getStringExtra("mServiceName");
                    boolean paidToYBMember = activity.getIntent()
                            .getBooleanExtra("mIsMember", false);

                    Resources resources = activity.getResources();
                    String format = resources
                            .getString(R.string.order_activated_main);
                    // Maps "SO" to its display text; any other type, including null, is used as
                    // given, and the intent extras are left untouched.
                    String type = "SO".equals(serviceType)
                            ? resources.getString(R.string.so_service)
                            : serviceType;

                    String personSuffix = resources
                            .getString(R.string.customer_info_suffix);

                    // mSize defaults to 0, which keeps the plural suffix; only exactly 1 selects
                    // the singular.
                    if (customSize == 1) {
                        personSuffix = resources
                                .getString(R.string.customer_info_suffix_singular);
                    }
                    // Uses the same format as ActivateServiceTask, but the third argument is the
                    // mServiceName extra rather than an empty string.
                    String resultTip = String.format(format, customName,
                            personSuffix, serviceName, type);

                    // The mIsMember extra, false by default, appends the member activation tip
                    // after a blank line.
                    if (paidToYBMember) {
                        resultTip = resultTip
                                + "\n\n"
                                + resources
                                .getString(R.string.ybmember_activate_tip);
                    }

                    intent.putExtra("imageResource", R.drawable.ic_succeed);
                    intent.putExtra("subTitle", activity
                            .getString(R.string.order_activated_subtitle));
                    intent.putExtra("description", resultTip);
                    if (activity.getIntent().getBooleanExtra(
                            "isFirstTimeToActive", false)) {
                        intent.putExtra("mainLink",
                                activity.getString(R.string.service_usage));
                        intent.putExtra("subLink",
                                activity.getString(R.string.continue_e));
                        intent.putExtra("targetActivityForMainLink",
                                MyHealthDataManagementActivity.class.getName());
                    } else {
                        intent.putExtra("rightBtnText",
                                activity.getString(R.string.go_to_my_service));
                    }
                    // The purchased-service cache is cleared only for this destination.
                    activity.serviceManager.clearPurchased();
                } else {
                    Class targetActivity = CommonUtils.loadClass(forwardTo);
                    if (targetActivity == null) {
                        intent = new Intent(activity, MainActivity.class);
                    } else {
                        intent = new Intent(activity, targetActivity);
                    }
                }

            }
            // Starting first and then finishing keeps the payment screen off the back stack.
            activity.startActivity(intent);
            activity.finish();
        } else if (result.equals("Error")) {
            activity.paymentManager
                    .showToastWithType(
                            activity.getString(R.string.network_result_failed), 0,
                            YBToast.CenterToastType.ALERT);
        } else if (result.equals("re-login")) {
            Intent logout_intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(logout_intent);
        } else {
            activity.paymentManager.showToastWithType(result, 0,
                    YBToast.CenterToastType.ALERT);
        }
    }


}
