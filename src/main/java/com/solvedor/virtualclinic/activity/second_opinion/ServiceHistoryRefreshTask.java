/*
 * Deletes one service request and refreshes the history screen. The background step deletes the
 * request named by params[0] and, only if that returned empty, refetches the customer with
 * second-opinion services and requests. On success the activity takes the fetched customer and
 * rebuilds its list and button state, otherwise an alert toast shows; the progress dialog is
 * dismissed in every case.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.os.AsyncTask;
import android.widget.Toast;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

public class ServiceHistoryRefreshTask extends AsyncTask<String, Object, String> {

    final SOServiceHistoryActivity activity;

    public ServiceHistoryRefreshTask(SOServiceHistoryActivity context) {
        this.activity = context;
    }

    @Override
    protected String doInBackground(String... params) {
        activity.showProgressDialog();
        // 刷新请求列表
        String result = activity.myServiceManager.deleteSORequest(
                activity.customerId, params[0]);
        // isEmpty treats null and empty alike, so a null delete result also triggers the refetch,
        // whose result then replaces it.
        if (StringUtils.isEmpty(result)) {
            result = activity.userManager.fetchCustomer(
                    activity.customerId,
                    "secondOpinionServices,secondOpinionRequests");
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result.equals("")) {
            activity.user = activity.userManager.getFetchedCustomer();
            activity.refreshRequestList();
            activity.updateButtonState();
        } else if (result.equals("Error")) {
            activity.myServiceManager.showToastWithType(
                    activity.getString(R.string.so_my_service_exception_text),
                    Toast.LENGTH_SHORT, CenterToastType.ALERT);
        } else {
            activity.myServiceManager.showToastWithType(result,
                    Toast.LENGTH_SHORT, CenterToastType.ALERT);
        }
        activity.dismissShowingDialog();
    }
}
