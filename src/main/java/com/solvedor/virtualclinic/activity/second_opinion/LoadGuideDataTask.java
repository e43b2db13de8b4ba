/*
 * Fetches mailing information for the supplement-report guide in the background, but only if the
 * activity has none cached. It then shows that information; if it is still null, it shows a
 * network alert and closes the screen.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.os.AsyncTask;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.view.YBToast;

public class LoadGuideDataTask extends AsyncTask<String, String, String> {
    final SOSupplementReportGuideActivity activity;

    public LoadGuideDataTask(SOSupplementReportGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        activity.showProgressDialog();
        if(activity.mailInformation == null) {
            activity.mailInformation = activity.dataManager.getMailingInfo();
        }
        // The returned string is never inspected; success is judged only by whether
        // mailInformation ends up set.
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        activity.dismissShowingDialog();
        if(activity.mailInformation != null) {
            activity.showMailInformation(activity.mailInformation);
        } else {
            activity.dataManager.showToastWithType(activity.getString(R.string.error_network), 0, YBToast.CenterToastType.ALERT);
            activity.finish();
        }
    }
}
