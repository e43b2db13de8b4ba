/*
 * Asks userManager for a verification code on behalf of CodeVerificationActivity and passes every
 * execute argument through unchanged. An empty result is success and shows nothing. "Error" shows
 * the generic unknown-error toast, and any other text is shown as the toast message.
 */
package com.solvedor.virtualclinic.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.view.YBToast;

public class CodeVerifyTask extends AsyncTask<String, Integer, String> {
    final CodeVerificationActivity activity;

    public CodeVerifyTask(CodeVerificationActivity activity) {
        super();
        this.activity = activity;
    }

    protected String runInBackground(String... params) {
        activity.showProgressDialog();

        return activity.userManager.requestVerificationCode(params);
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);

        // Only non-empty results produce feedback; success leaves the screen as it is.
        if(!result.equals("")) {
            if(result.equals("Error")) {
                activity.userManager.showToastWithType(activity.getString(R.string.unknown_error), Toast.LENGTH_SHORT, YBToast.CenterToastType.ALERT);
            }
            else {
                activity.userManager.showToastWithType(result,Toast.LENGTH_SHORT,YBToast.CenterToastType.ALERT);
            }
        }

        // The dialog is dismissed whatever the outcome.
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
