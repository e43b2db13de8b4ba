/*
 * Loads a second-opinion request for the start-to-use wizard. The background step first fetches,
 * in one call, every choose-item list type that is not yet cached, then loads the request for the
 * current customer and request id. On success the loaded bean replaces useBean, is copied into the
 * profile and is bound to the static step fragments. The wizard then opens at the last step or the
 * first, depending on status. A failure or a missing bean shows an alert and leaves through
 * goTargetActivity.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.os.AsyncTask;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.utils.Constants;
import com.solvedor.virtualclinic.view.YBToast;

import java.util.ArrayList;
import java.util.List;

public class OrderLoadTask extends AsyncTask<String, String, String> {
    final SOStartToUseActivity activity;

    public OrderLoadTask(SOStartToUseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        activity.showProgressDialog();
        // Collects only the list types that have no cached items, so lists already cached are not
        // fetched again.
        List<Constants.CHOOSE_ITEM_LIST_TYPE> chooseItemTypeList = new ArrayList<>();
        for(Constants.CHOOSE_ITEM_LIST_TYPE type : Constants.CHOOSE_ITEM_LIST_TYPE.values()) {
            if(activity.dataManager.getChooseItem(type.toString()) == null) {
                chooseItemTypeList.add(type);
            }
        }
        if(chooseItemTypeList.size() > 0) {
            Constants.CHOOSE_ITEM_LIST_TYPE[] chooseItemTypes = new Constants.CHOOSE_ITEM_LIST_TYPE[chooseItemTypeList.size()];
            chooseItemTypeList.toArray(chooseItemTypes);
            // The fetch result is ignored; loadSO runs whether or not the fetch worked.
            activity.dataManager.fetchChooseItems(chooseItemTypes);
        }

        // Reads the customer id from the current useBean, so useBean and its customer must be set
        // before execute.
        return activity.dataManager.loadSO(activity.useBean.getCustomer().getId(), activity.requestId);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if(result.equals("")) {
            activity.useBean = activity.dataManager.getCurrentSO();
            if(activity.useBean != null) {
                // The request id is put back on the loaded bean, which keeps it tied to the
                // request that was asked for.
                activity.useBean.setId(activity.requestId);
                activity.copyBeanToProfile();
                SOStartToUseActivity.basicProfileFragment.setHealthProfile(activity.profile);
                SOStartToUseActivity.sicknessHistoryFragment.setProfile(activity.profile, true);
                SOStartToUseActivity.step3Fragment.bindUseSOBean(activity.useBean, false);
                SOStartToUseActivity.step4Fragment.bindUseSOBean(activity.useBean, false);
                SOStartToUseActivity.step5Fragment.bindUseSOBean(activity.useBean, false);
                SOStartToUseActivity.step6Fragment.setData(activity.useBean, false);

                String[] planStatus = activity.getResources().getStringArray(R.array.plan_status);
                // When the status equals the second plan_status entry, the pager, step icon and
                // scheduled switch all use index 5, the sixth page, and the button reads next
                // step; otherwise all three use index 0.
                if(activity.useBean.getStatus().equals(planStatus[1])) {
                    activity.viewPager.setCurrentItem(5);
                    activity.nextButton.setText(activity.getString(R.string.next_step));
                    activity.updateStepIcon(5);
                    activity.scheduleStepChange(5);
                } else {
                    activity.viewPager.setCurrentItem(0);
                    activity.updateStepIcon(0);
                    activity.scheduleStepChange(0);
                }
            } else {
                activity.dataManager.showToastWithType(activity.getString(R.string.error_network), 0, YBToast.CenterToastType.ALERT);
                // A missing bean is handled like a failed load: alert, then leave the wizard.
                activity.goTargetActivity(null);
            }
        } else if(result.equals("Error")) {
            activity.dataManager.showToastWithType(activity.getString(R.string.error_network), 0, YBToast.CenterToastType.ALERT);
            activity.goTargetActivity(null);
        } else {
            activity.dataManager.showToastWithType(result, 0, YBToast.CenterToastType.ALERT);
            activity.goTargetActivity(null);
        }

        activity.dismissShowingDialog();
    }
}
