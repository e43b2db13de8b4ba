/*
 * Verifies the session for MyYBMemberActivity by reloading the profile in the background.
 * "re-login" records this page as the login return target, opens LoginActivity, and finishes.
 * "Error" toasts and finishes, and the empty string updates the member info. Any other string
 * leaves the screen unchanged, and the dialog is dismissed in every case.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.view.YBToast;

public class ReloginCheckTask extends
        AsyncTask<String, Void, String> {

    final MyYBMemberActivity activity;

    public ReloginCheckTask(MyYBMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        return checkLoginInBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleLoginResult(result);
    }

    protected String checkLoginInBackground(String... params) {
        activity.showProgressDialog();
        String result = activity.userManager.loadProfile();
        return result;
    }

    protected void handleLoginResult(String result) {
        super.onPostExecute(result);
        if (result.equals("re-login")) {

            Intent request_intent = new Intent(activity, LoginActivity.class);
            // The return page is recorded before login starts, so login can reopen this screen.
            activity.setTargetPageName(MyYBMemberActivity.class.getName());
            activity.startActivity(request_intent);
            activity.finish();
        } else if (result.equals("Error")) {
            activity.userManager.showToastWithType(activity
                    .getString(R.string.network_result_failed), 0,
                    YBToast.CenterToastType.ALERT);
            activity.finish();
        } else if (result.equals("")) {

            activity.updateMemberInfo();
        }

        activity.dismissShowingDialog();
    }


}
