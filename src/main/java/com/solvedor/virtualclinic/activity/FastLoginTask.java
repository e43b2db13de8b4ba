/*
 * Requests a login verification code for FastLoginActivity in the background. On an empty-string
 * result it opens CodeVerificationActivity, passing 1 under the key_extra_from key and the
 * activity's phone under "mobile". "Error" shows the generic unknown-error toast, and other text
 * is shown directly.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.view.YBToast;

public class FastLoginTask extends AsyncTask<String, Integer, String> {
    final FastLoginActivity activity;

    public FastLoginTask(FastLoginActivity activity) {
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
            // The 1 marks this entry path; ForgetPasswordTask sends 2 under the same key.
            intent.putExtra(activity.getString(R.string.key_extra_from), 1);
            // The phone field is read at result time, not at the moment the request was started.
            intent.putExtra("mobile", activity.phone);
            activity.startActivity(intent);
        } else if(result.equals("Error")) {
            activity.userManager.showToastWithType(activity.getString(R.string.unknown_error), Toast.LENGTH_SHORT, YBToast.CenterToastType.ALERT);
        } else {
            activity.userManager.showToastWithType(result, Toast.LENGTH_SHORT, YBToast.CenterToastType.ALERT);
        }

        // Dismissed after every branch, including after the next screen has been started.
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
