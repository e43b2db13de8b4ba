/*
 * Requests a password-reset verification code for ForgetPasswordActivity in the background. On
 * success it opens CodeVerificationActivity, passing 2 under the key_extra_from key together with
 * the phone number. Failures show either the generic unknown-error toast or the returned text.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.view.YBToast;

public class ForgetPasswordTask extends AsyncTask<String, Integer, String> {
    final ForgetPasswordActivity activity;

    public ForgetPasswordTask(ForgetPasswordActivity activity) {
        super();
        this.activity = activity;
    }

    protected String runInBackground(String... params) {
        activity.showProgressDialog();

        return activity.userManager.requestVerificationCode(params);
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);

        if(result.equals("")) {
            Intent intent = new Intent(activity, CodeVerificationActivity.class);
            intent.putExtra(activity.getString(R.string.key_extra_from), 2);
            // The number is read from the input field when the result arrives and trimmed, so
            // whatever the field holds at that moment is forwarded.
            intent.putExtra("mobile", activity.phoneInput.getText().toString().trim());
            activity.startActivity(intent);
        } else if(result.equals("Error")) {
            activity.userManager.showToastWithType(activity.getString(R.string.unknown_error), Toast.LENGTH_SHORT, YBToast.CenterToastType.ALERT);
        } else {
            activity.userManager.showToastWithType(result, Toast.LENGTH_SHORT, YBToast.CenterToastType.ALERT);
        }

        // The progress dialog is closed on every path.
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
