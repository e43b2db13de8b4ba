/*
 * Verifies an entered code for CodeVerificationActivity in the background, then routes to the next
 * screen on the UI thread. runInBackground takes the pending target page and calls
 * userManager.verifyCode. For fast-login requests it also saves the session and may load purchased
 * services. An empty string at every step means success and triggers handleLoginSuccess.
 * handleResult branches on activity.codeType: 1 for fast login, 2 and 4 to the reset-password
 * screen, 3 to the result page, and any other value closes the login-related screens. A non-empty
 * result is shown as a toast.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.second_opinion.SOCreateOrderItemActivity;
import com.solvedor.virtualclinic.entity.LoginBean;
import com.solvedor.virtualclinic.net.HttpClient;
import com.solvedor.virtualclinic.view.YBToast;

public class LoginTask2 extends AsyncTask<String,Integer,String> {
    final CodeVerificationActivity activity;

    public LoginTask2(CodeVerificationActivity activity) {
        super();
        this.activity = activity;
    }

    protected String runInBackground(String... params) {
        activity.showProgressDialog();

        // The target page is taken and cleared once per run and kept in targetClass. handleResult
        // may later set it to null before routing.
        activity.targetClass = activity.getTargetActivityAndClear();
        boolean isTargetSecondOpinion = false;
        if(activity.targetClass != null) {
            // Classes are compared by name. A target of SOCreateOrderItemActivity forces purchased
            // services to load even for a returning user.
            isTargetSecondOpinion = activity.targetClass.getName().equals(SOCreateOrderItemActivity.class.getName());
            activity.setTargetPageName(activity.targetClass.getName());
        }

        String result = activity.userManager.verifyCode(params);
        // At least three execute arguments are required; the third equal to "FASTLOGIN" selects
        // this branch. The constant-first equals stays false rather than throwing if verifyCode
        // returns null.
        if("".equals(result) && "FASTLOGIN".equals(params[2])) {
            LoginBean loginBean = activity.userManager.getLoginBean();

            // The session is stored right after successful verification, using the auth token
            // HttpClient currently holds.
            activity.userManager.saveSession(HttpClient.getAuthToken(), loginBean.getUsername());

            if(loginBean.isFirstLogin() || isTargetSecondOpinion) {
                // The result is overwritten with the service-loading status, so a failed load
                // turns the whole task into a failure.
                result = activity.serviceManager.loadPurchasedServices();
            }
        }

        // Example: verification returns "", the request is FASTLOGIN, it is a first login, and the
        // service load returns "Error". handleLoginSuccess is then skipped and handleResult shows
        // the unknown-error toast.
        if("".equals(result)) {
            activity.userManager.handleLoginSuccess();
        }

        return result;
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);

        if(result.equals("")) {
            LoginBean loginBean = activity.userManager.getLoginBean();

            switch (activity.codeType) {
                case 1: { //fast login
                    // A non-empty token that differs from the mobile number drops the target and
                    // closes all other activities except this one and the main screen.
                    if(!activity.token.equals("") && !activity.mobile.equals(activity.token)) {
                        activity.targetClass = null;
                        activity.closeAllActivityExceptSelfAndMain();
                    }
                    if (loginBean.isFirstLogin()) {
                        Intent intent;
                        // A first login with an inactive service goes to the activation screen
                        // flagged as a first activation; otherwise it goes to the intent from
                        // buildResultIntent.
                        if(activity.serviceManager.hasInactiveService("")) {
                            intent = new Intent(activity,ActiveMyServiceActivity.class);
                            intent.putExtra("isFirstTimeToActive",true);
                        }
                        else {
                            intent = activity.buildResultIntent();
                        }
                        activity.closeAllActivityRelateLogin(true);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                    else {
                        // Returning users go to the pending target instead.
                        activity.jumpToTarget();
                    }
                    break;
                }
                case 2: //forget password
                {
                    Intent intent = new Intent(activity, ResetPasswordActivity.class);
                    intent.putExtra("mobile", activity.mobile);
                    intent.putExtra("code", activity.code);
                    intent.putExtra("from", 2);
                    activity.startActivity(intent);
                    break;
                }
                case 3:{
                    if(!activity.token.equals("") && !activity.mobile.equals(activity.token)) {
                        activity.targetClass = null;
                        activity.closeAllActivityExceptSelfAndMain();
                    }
                    else {
                        activity.closeAllActivityRelateLogin(true);
                    }
                    // In this branch the session is saved again on the UI thread before the result
                    // screen opens.
                    activity.userManager.saveSession(HttpClient.getAuthToken(), loginBean.getUsername());
                    Intent intent = activity.buildResultIntent();
                    activity.startActivity(intent);
                    activity.finish();
                    break;
                }
                case 4:
                {
                    Intent intent = new Intent(activity, ResetPasswordActivity.class);
                    intent.putExtra("mobile", activity.mobile);
                    intent.putExtra("code", activity.code);
                    intent.putExtra("from", 4);
                    // Only this reset path forwards the first-login flag, along with the "from"
                    // value 4.
                    intent.putExtra("isFirstLogin",loginBean.isFirstLogin());
                    activity.startActivity(intent);
                    break;
                }
                default:
                    // For any other codeType, success only closes the login-related activities.
                    activity.closeAllActivityRelateLogin(true);
                    break;
            }

            // Runs for every codeType, so in cases 2 and 4 this screen also closes after the
            // reset-password screen opens.
            activity.finish();
        } else if(result.equals("Error")) {
            activity.userManager.showToastWithType(activity.getString(R.string.unknown_error), Toast.LENGTH_SHORT, YBToast.CenterToastType.ALERT);
        } else {
            activity.userManager.showToastWithType(result, Toast.LENGTH_SHORT, YBToast.CenterToastType.ALERT);
        }

        // The dialog is dismissed after both success and failure.
        activity.dismissShowingDialog();
    }

    @Override
    protected String doInBackground(String... params) {
        return runInBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }
}
