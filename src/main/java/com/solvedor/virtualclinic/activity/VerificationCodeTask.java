/*
 * Sends the sign-up request for RegisterActivity in the background. On success, it opens
 * CodeVerificationActivity with action id 3 and activity.mobile. "Error" shows a network failure
 * toast, any other text is shown as the message, and the dialog is dismissed after every outcome.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.view.YBToast;

public class VerificationCodeTask extends AsyncTask<String, Void, String> {

    final RegisterActivity activity;

    public VerificationCodeTask(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        return sendVerificationInBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleVerificationResult(result);
    }

    protected String sendVerificationInBackground(String... params) {
        activity.showProgressDialog();
        // params are forwarded unchanged to userManager.signUp.
        String result = activity.userManager.signUp(params);
        return result;
    }

    protected void handleVerificationResult(String result) {
        super.onPostExecute(result);
        if (result.equals("")) {// validate the returning result
            // activity to input the verification
            // code
            Intent request_intent = new Intent(activity,
                    CodeVerificationActivity.class);
            // The action id is stored under the key taken from the bundle_key_action_id string
            // resource, not under a literal key.
            request_intent.putExtra(activity.getString(R.string.bundle_key_action_id),
                    3);
            request_intent.putExtra("mobile", activity.mobile);
            // RegisterActivity is not finished, so it stays beneath the verification screen.
            activity.startActivity(request_intent);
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
