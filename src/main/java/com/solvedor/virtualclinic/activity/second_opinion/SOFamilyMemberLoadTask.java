/*
 * Collects, in the background, the customer ids from the second-opinion summary whose request is
 * ongoing. After that it either shows dialog 10024 or opens the family-member list screen with
 * those ids. The dialog is shown only when there is exactly one active service customer and that
 * customer's user info is missing. The returned string is always empty and is not used.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.os.AsyncTask;

import com.solvedor.virtualclinic.api.SecondOpinionApi;
import com.solvedor.virtualclinic.entity.UserBean;
import com.solvedor.virtualclinic.entity.so_use_data.SORequestStatusBean;

import java.util.ArrayList;
import java.util.List;

public class SOFamilyMemberLoadTask extends AsyncTask<String, Void, String> {

    final SOMainActivity activity;

    /**
     * This list is filled on the background thread and read only in onPostExecute, after the work
     * has finished.
     */
    ArrayList<String> memberIds = new ArrayList<String>();

    public SOFamilyMemberLoadTask(SOMainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {

        String result = "";
        List<SORequestStatusBean> statusBeans = new SecondOpinionApi(activity).getSOSummary();
        // A null or empty summary leaves the list empty, and the member screen still opens, with
        // an empty list.
        if (statusBeans != null && statusBeans.size() > 0) {
            for (SORequestStatusBean statusBean : statusBeans) {
                // Ids are not de-duplicated, so a customer with several ongoing requests is added
                // once for each request.
                if (statusBean.isOngoingSO()) {
                    memberIds.add(statusBean.getCustomerId());
                }
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        ArrayList<UserBean> beans = activity.getActiveServiceCustomers();
        // A single member with missing user info gets a dialog instead of the member list
        if (beans != null && beans.size() == 1 && activity.userManager.isUserInfoMissing(beans.get(0))) {
            activity.showNormalDialog(10024);
        } else {
            Intent intent = new Intent(activity, SOCanUseSOServiceFamilyMemberListActivity.class);
            intent.putStringArrayListExtra("member_ids", memberIds);
            // The target page name is set before startActivity so that it points back to
            // SOMainActivity.
            activity.setTargetPageName(SOMainActivity.class.getName());
            activity.startActivity(intent);
        }
    }
}
