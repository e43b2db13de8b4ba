/*
 * Saves the start-to-use request and moves the wizard on. The background step copies the profile
 * into useBean, may advance its status based on the current step, and sends it with updateSO. On
 * success, a reload request made before the last step marks the current page clean and goes to the
 * next step. Otherwise the screen closes and opens the purpose page, the reports-uploading notice
 * filled from the first mailing, or the service history, depending on status and mailing data.
 * Failures show an alert and keep the screen open.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.entity.so_use_data.MailInfoBean;
import com.solvedor.virtualclinic.fragment.health_data_management.HealthDataBaseFragment;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.utils.Constants;
import com.solvedor.virtualclinic.view.YBToast;

public class SubmitReportTask extends AsyncTask<Boolean, String, String> {
    final SOStartToUseActivity activity;

    /**
     * Plan status labels from resources; the entries at indexes 0, 1 and 2 are compared with the
     * bean's status and used to advance it.
     */
    private String[] statusLabels;
    /**
     * Set from the first execute argument and read again in onPostExecute, so both phases see the
     * same mode.
     */
    private boolean reloadRequested = false;

    public SubmitReportTask(SOStartToUseActivity activity) {
        this.activity = activity;
        statusLabels = activity.getResources().getStringArray(R.array.plan_status);
    }

    @Override
    protected String doInBackground(Boolean... params) {
        // When params is not null it must have at least one element; a false first argument leaves
        // the flag false.
        if (params != null && params[0]) {
            reloadRequested = true;
        }

        activity.showProgressDialog();
        activity.copyProfileToBean();
        // The status moves one stage per save. At step index 4 it goes from label 0 to label 1; at
        // step index 5 it goes from label 1 to label 2, but only when at least one medical report
        // is attached. E.g. saving at step 5 with status label 1 and two reports sends label 2.
        if (reloadRequested && activity.stepIndex == 4) {
            if (activity.useBean.getStatus().equals(statusLabels[0])) {
                activity.useBean.setStatus(statusLabels[1]);
            }
        } else if (activity.stepIndex == 5 && activity.useBean.getStatus().equals(statusLabels[1]) && reloadRequested) {
            if (activity.useBean.getMedicalReports() != null && activity.useBean.getMedicalReports().size() > 0) {
                activity.useBean.setStatus(statusLabels[2]);
            }
        }

        return activity.dataManager.updateSO(activity.useBean);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result.equals("")) {
            // Step indexes below 5 stay inside the wizard, so the dialog is dismissed here because
            // the activity keeps running.
            if (reloadRequested && activity.stepIndex < 5) {
                // The fragment at the pager's current page must be a HealthDataBaseFragment, or
                // the cast fails.
                HealthDataBaseFragment fragment = (HealthDataBaseFragment) activity.fragments.get(activity.viewPager.getCurrentItem());
                fragment.setDirty(false);
                activity.nextStep();
                activity.dismissShowingDialog();
            } else {
                activity.clearTargetPageName();
                Intent intent;
                // Only a reload that reached status label 2 opens the purpose page, carrying the
                // bean under "so_request_bean".
                if (reloadRequested && activity.useBean.getStatus().equals(statusLabels[2])) {
                    intent = new Intent(activity, SORequestPurposeActivity.class);
                    Bundle planBundle = new Bundle();
                    planBundle.putSerializable("so_request_bean", activity.useBean);
                    intent.putExtras(planBundle);
                } else if (reloadRequested && activity.useBean.getMailings() != null && activity.useBean.getMailings().size() > 0 && activity.useBean.getMailings().get(0).isFilledFullData()) {
                    activity.setTargetPageName(SOServiceHistoryActivity.class.getName());
                    intent = new Intent(activity, SORequestStatusReportsUploadingNotifyActivity.class);
                    MailInfoBean mailBean = activity.useBean.getMailings().get(0);

                    Constants.CHOOSE_ITEM_LIST_TYPE listType = Constants.CHOOSE_ITEM_LIST_TYPE.EXPRESS;
                    intent.putExtra("express_name", activity.dataManager.getChooseItem(listType.toString()).getValueByKey(mailBean.getExpressCompany()));
                    intent.putExtra("order", mailBean.getWaybillNumber());
                    String area;
                    // For en-US the parts are separated by spaces; otherwise they are joined
                    // directly, e.g. "A B C" versus "ABC".
                    if("en-US".equals(CommonUtils.getLanguageTag(activity))) {
                        area = mailBean.getCountry() + " " + mailBean.getState() + " " + mailBean.getCity();
                    } else {
                        area = mailBean.getCountry() + mailBean.getState() + mailBean.getCity();
                    }

                    intent.putExtra("area", area.trim());
                    intent.putExtra("address", mailBean.getAddress().trim());
                    intent.putExtra("name", mailBean.getSender().trim());
                    intent.putExtra("phone", mailBean.getMobile());
                    intent.putExtra("customer_id", activity.useBean.getCustomer().getId());
                } else {
                    intent = new Intent(activity, SOServiceHistoryActivity.class);
                    intent.putExtra("customer_id", activity.useBean.getCustomer().getId());
                }

                // Every branch above sets the intent, so one screen is always started before this
                // activity finishes.
                activity.startActivity(intent);
                activity.finish();
            }
        } else if (result.equals("Error")) {
            activity.dataManager.showToastWithType(activity.getString(R.string.error_network), 0, YBToast.CenterToastType.ALERT);
            activity.dismissShowingDialog();
        } else {
            activity.dataManager.showToastWithType(result, 0, YBToast.CenterToastType.ALERT);
            activity.dismissShowingDialog();
        }
    }
}
