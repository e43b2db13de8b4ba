/*
 * Sends the supplement report's mailing info in the background. On an empty result it closes the
 * guide screen, opens the reports-uploading notice with details read back from the report view,
 * and finishes. Any other result, including null, shows a network alert and keeps the screen open.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.os.AsyncTask;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.view.YBToast;

public class UploadReportTask extends AsyncTask<String, String, String> {
    final SOSupplementReportActivity activity;

    public UploadReportTask(SOSupplementReportActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        activity.showProgressDialog();
        // mailInfo, customerId and requestId must be set on the activity before execute, since
        // they are read here without checks.
        return activity.dataManager.sendMailing(activity.customerId, activity.requestId, activity.mailInfo);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        activity.dismissShowingDialog();
        if(result != null && result.equals("")) {
            activity.closeActivityByName(SOSupplementReportGuideActivity.class.getName());
            Intent intent = new Intent(activity, SORequestStatusReportsUploadingNotifyActivity.class);
            intent.putExtra("page_title", activity.getString(R.string.submit));
            // The notice shows the values currently in the report view, not values returned by
            // sendMailing.
            intent.putExtra("express_name", activity.reportView.getExpressName());
            intent.putExtra("order", activity.reportView.getOrderNum());
            intent.putExtra("area", activity.reportView.getAreaValue());
            intent.putExtra("address", activity.reportView.getBackMailAddressDetail());
            intent.putExtra("name", activity.reportView.getBackUserName());
            intent.putExtra("phone", activity.reportView.getBackUserPhone());
            activity.startActivity(intent);
            activity.finish();
        } else {
            activity.dataManager.showToastWithType(activity.getString(R.string.error_network), 0, YBToast.CenterToastType.ALERT);
        }
    }
}
