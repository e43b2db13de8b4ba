/*
 * Background task for the family-member list screen: when the activity's service manager has a
 * session, it shows the progress dialog and loads purchased services, then dismisses the dialog
 * and asks the activity to reload its data.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.os.AsyncTask;

public class FamilyMemberLoadTask extends AsyncTask<String, Object, String> {

    final SOCanUseSOServiceFamilyMemberListActivity activity;

    public FamilyMemberLoadTask(SOCanUseSOServiceFamilyMemberListActivity context) {
        this.activity = context;
    }

    @Override
    protected String doInBackground(String... params) {
        // Without a session nothing is loaded and the empty string is returned, but onPostExecute
        // runs the same dismiss-and-reload path whatever comes back.
        String result = "";
        if (activity.serviceManager.hasSession()) {
            activity.showProgressDialog();
            // 加载家庭成员购买的服务
            result = activity.serviceManager.loadPurchasedServices();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        activity.dismissShowingDialog();
        activity.loadData(false);
    }
}
