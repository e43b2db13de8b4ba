/*
 * Activates services for an ActiveMyServiceActivity off the main thread, then routes the user
 * based on the returned string. The background step calls userManager.activateServices on
 * activity.members and reloads the profile when the call returns the empty string. onPostExecute
 * passes that same string to handleActivateResult. There, an empty string means success and opens
 * either the paid-up order page or a result page. Null or "Error" shows a network failure toast,
 * "re-login" opens the login screen, and any other text is shown as the error message. The
 * progress dialog is dismissed after every branch.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.view.YBToast;

public class ActivateServiceTask extends AsyncTask<String, Void, String> {

    /**
     * Activity that supplies the request data (members, orderId, serviceType, serviceCount,
     * customerName) and receives the outcome; the task reads and writes its fields directly.
     */
    final ActiveMyServiceActivity activity;

    public ActivateServiceTask(ActiveMyServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        return activateServiceInBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleActivateResult(result);
    }

    /**
     * Runs on the worker thread and ignores params, since the input comes from activity.members;
     * showProgressDialog is therefore called from this thread.
     */
    protected String activateServiceInBackground(String... params) {
        activity.showProgressDialog();
        String result = activity.userManager.activateServices(activity.members);
        // The null check comes first so a missing result skips the reload instead of throwing;
        // null is still returned, and handleActivateResult treats it like "Error".
        if (result != null) {
            if (result.equals("")) {
                // refresh the user profile
                activity.userManager.loadProfile();
            }
        }
        return result;
    }

    protected void handleActivateResult(String result) {
        super.onPostExecute(result);
        // The constant-first equals lets a null result fall through to the null branch below
        // instead of throwing here.
        if ("".equals(result)) {// validate the returning result
            Intent request_intent;
            boolean isFirstTimeToActive = activity.getIntent()
                    .getBooleanExtra("isFirstTimeToActive", false);
            // With an order id, the order details go to PaidUpMyServiceActivity as extras, and the
            // first-time flag read above is forwarded unchanged.
            if (activity.hasOrderId) {

                request_intent = new Intent(activity,
                        PaidUpMyServiceActivity.class);
                request_intent.putExtra("mOrderId", activity.orderId);
                request_intent.putExtra("mName", activity.customerName);
                request_intent.putExtra("mServiceType",
                        activity.serviceType);
                request_intent.putExtra("mServiceName",
                        activity.serviceName);
                request_intent.putExtra("mSize", activity.serviceCount);
                request_intent.putExtra("isFirstTimeToActive",
                        isFirstTimeToActive);

            } else

            {
                request_intent = new Intent(activity,
                        ResultWithLinkActivity.class);
                Resources resources = activity.getResources();
                String format = resources
                        .getString(R.string.order_activated_main);
                // Replaces the raw "SO" code with its display text in the activity's own field, so
                // the activity keeps the changed value.
                if ("SO".equals(activity.serviceType)) {
                    activity.serviceType = resources
                            .getString(R.string.so_service);
                }
                String customerInfoSuffix = activity.getResources().getString(
                        R.string.customer_info_suffix);
                // Only a count of exactly 1 picks the singular suffix; for example, 0 or 2 keeps
                // the plural customer_info_suffix.
                if (activity.serviceCount == 1) {
                    customerInfoSuffix = activity.getResources().getString(
                            R.string.customer_info_suffix_singular);
                }
                // The format arguments are, in order: customer name, suffix, an empty third slot,
                // and service type. PaymentVerifyTask fills the third slot with the service name.
                String resultTip = String.format(format, activity.customerName,
                        customerInfoSuffix, "", activity.serviceType);
                if (activity.userManager.getSessionUser().isMember()) {
                    resultTip = resultTip
                            + "\n\n"
                            + resources
                            .getString(R.string.ybmember_activate_tip);
                }
                request_intent.putExtra("imageResource", R.drawable.ic_succeed);
                request_intent.putExtra("subTitle",
                        activity.getString(R.string.order_activated_subtitle));
                request_intent.putExtra("description", resultTip);
                // A first-time activation gets a main link to MyHealthDataManagementActivity plus
                // a continue link; otherwise only a right button leading to the user's services is
                // set.
                if (isFirstTimeToActive) {
                    request_intent.putExtra("mainLink",
                            activity.getString(R.string.service_usage));
                    request_intent.putExtra("subLink",
                            activity.getString(R.string.continue_e));
                    request_intent.putExtra("targetActivityForMainLink",
                            MyHealthDataManagementActivity.class.getName());
                } else {
                    request_intent.putExtra("rightBtnText",
                            activity.getString(R.string.go_to_my_service));
                }
                // The purchased-service cache is cleared only on this branch, not when forwarding
                // to the order page.
                activity.serviceDao.clearPurchased();
            }

            // Finishing after starting the next screen keeps the activation screen off the back
            // stack.
            activity.startActivity(request_intent);
            activity.finish();
        } else if (result == null || result.equals("Error")) {
            activity.userManager.showToastWithType(activity
                    .getString(R.string.network_result_failed), 0,
                    YBToast.CenterToastType.ALERT);
        } else if (result.equals("re-login")) {

            // Login opens without finishing this activity, so the activation screen remains
            // underneath.
            Intent logout_intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(logout_intent);
        } else {

            activity.userManager.showToastWithType(result, 0,
                    YBToast.CenterToastType.ALERT);
        }

        activity.dismissShowingDialog();
    }
}
