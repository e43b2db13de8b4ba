/*
 * Changes the default password in the background, then completes login and routes the user onward.
 * On success, the worker step reloads the profile, saves the session with the current auth token
 * and username, and loads purchased services; the result of that last call becomes the task
 * result. The main-thread handler closes LoginActivity. It then starts either a first-login flow,
 * chosen by whether inactive services exist, or the target activity that login was started for.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.second_opinion.SOCreateOrderItemActivity;
import com.solvedor.virtualclinic.net.HttpClient;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.YBToast;

public class LoginAfterResetTask extends AsyncTask<String, Void, String> {
    final ResetPasswordActivity activity;

    public LoginAfterResetTask(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        return resetPasswordInBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResetResult(result);
    }

    protected String resetPasswordInBackground(String... params) {
        activity.showProgressDialog();
        // params are forwarded unchanged to changeDefaultPassword.
        String result = activity.userManager
                .changeDefaultPassword(params);
        // The follow-up steps run only after a successful change, and the profile is loaded before
        // saveSession reads getSessionUser.
        if ("".equals(result)) {
            activity.userManager.loadProfile();
            activity.userManager.saveSession(HttpClient.getAuthToken(),
                    activity.userManager.getSessionUser().getUsername());
            // Overwrites result, so a purchased-services failure is reported even though the
            // password change succeeded.
            result = activity.serviceManager.loadPurchasedServices();
        }
        return result;
    }

    protected void handleResetResult(String result) {
        super.onPostExecute(result);
        if (result.equals("")) {
            // Removes the login screen before navigating, so back does not return to it.
            activity.closeActivityByName(LoginActivity.class
                    .getName());
            if (activity.firstLoginFlag) {
                Intent intent;
                // If no inactive services exist, the user sees a follow-us result page that links
                // to health data management. Otherwise they go to activation with
                // isFirstTimeToActive set to true.
                if (!activity.serviceManager.hasInactiveService("")) {
                    intent = new Intent(activity,
                            ResultWithLinkActivity.class);
                    intent.putExtra("imageResource", R.drawable.ic_learn);
                    intent.putExtra("subTitle", activity
                            .getString(R.string.follow_us));
                    intent.putExtra("description",
                            activity
                                    .getString(R.string.follow_us_description));
                    intent.putExtra("mainLink", activity
                            .getString(R.string.service_usage));
                    intent.putExtra("subLink",
                            activity.getString(R.string.continue_e));
                    intent.putExtra("targetActivityForMainLink",
                            MyHealthDataManagementActivity.class
                                    .getName());

                } else {
                    intent = new Intent(activity,
                            ActiveMyServiceActivity.class);
                    intent.putExtra("isFirstTimeToActive", true);
                }
                // Login-related screens are closed before the new screen is started.
                activity.closeAllActivityRelateLogin(true);
                activity.startActivity(intent);
            } else {
                // getTargetActivityAndClear consumes the stored destination once; if it is null,
                // nothing is opened and the activity just finishes.
                Class targetActivity = activity
                        .getTargetActivityAndClear();
                if (targetActivity != null) {
                    try {
                        Intent intent;
                        // A target of SOCreateOrderItemActivity is diverted to
                        // ActiveServiceTipActivity while inactive services exist; any other target
                        // opens as stored.
                        if (targetActivity.getName().equals(
                                SOCreateOrderItemActivity.class
                                        .getName())
                                && activity.serviceManager
                                .hasInactiveService("")) {
                            intent = new Intent(activity,
                                    CommonUtils.loadClass(ActiveServiceTipActivity.class
                                            .getName()));

                        } else {
                            intent = new Intent(activity,
                                    targetActivity);
                        }
                        activity.startActivity(intent);

                    } catch (Exception e) {
                        // Failures from class loading or startActivity are printed and swallowed,
                        // and finish still runs afterwards.
                        e.printStackTrace();
                    }
                }
            }
            activity.finish();
        } else if (result.equals("Error")) {
            activity.userManager.showToastWithType(activity
                    .getString(R.string.network_result_failed), 0,
                    YBToast.CenterToastType.ALERT);
        } else {
            activity.userManager.showToastWithType(result, 0,
                    YBToast.CenterToastType.ALERT);
        }
        activity.dismissShowingDialog();
    }
}
