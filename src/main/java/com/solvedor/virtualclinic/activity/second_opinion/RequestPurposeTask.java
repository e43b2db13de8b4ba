/*
 * Submits the purpose step of a second-opinion request: in the background it stamps the activity's
 * request bean with the fourth entry of the request-status array and sends it through updateSO,
 * and on the UI thread an empty result opens SORequestStatusReportsWaitResultNotifyActivity and
 * finishes this screen, while any other result shows an alert toast and dismisses the progress
 * dialog.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

public class RequestPurposeTask extends AsyncTask<Boolean, Object, String> {

    final SORequestPurposeActivity activity;

    public RequestPurposeTask(SORequestPurposeActivity context) {
        this.activity = context;
    }

    @Override
    protected String doInBackground(Boolean... params) {
        activity.showProgressDialog();
        // The status is set on the shared bean before updateSO so the update carries it; index 3
        // needs the array to hold at least four entries.
        activity.requestBean.setStatus(activity.getResources().getStringArray(R.array.so_request_status)[3]);
        return activity.requestManager.updateSO(activity.requestBean);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // An empty string means success; "Error" is replaced by a generic localized message, and
        // any other string is shown to the user as it came back.
        if (result.equals("")) {
            Intent intent = new Intent(activity, SORequestStatusReportsWaitResultNotifyActivity.class);
            // Customer id and request id go along as extras so the next screen can locate the same
            // request.
            intent.putExtra("customer_id", activity.requestBean.getCustomer().getId());
            intent.putExtra("requestId", activity.requestBean.getId());
            activity.startActivity(intent);
            activity.finish();
        } else if (result.equals("Error")) {
            activity.requestManager.showToastWithType(
                    activity.getString(R.string.so_my_service_exception_text),
                    Toast.LENGTH_SHORT, CenterToastType.ALERT);
            activity.dismissShowingDialog();
        } else {
            activity.requestManager.showToastWithType(
                    result, Toast.LENGTH_SHORT,
                    CenterToastType.ALERT);
            activity.dismissShowingDialog();
        }
    }
}
