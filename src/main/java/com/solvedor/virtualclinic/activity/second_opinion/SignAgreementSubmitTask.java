/*
 * Signs the second-opinion terms for the customer and creates a service request. In the background
 * it waits 200 ms, shows the progress dialog, signs the terms and, on an empty reply, stores the
 * create-request result on the activity. On the UI thread an empty message closes the welcome and
 * service-choice screens and opens SOStartToUseActivity for the new request, "Error" shows a
 * generic toast, and any other message shows the activity's request-failed dialog.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.entity.so_use_data.UseSOBean;
import com.solvedor.virtualclinic.net.HttpClient;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

class SignAgreementSubmitTask extends AsyncTask<String, Object, String> {

    final SOSignSecurityAgreementActivity activity;

    SignAgreementSubmitTask(SOSignSecurityAgreementActivity context) {
        this.activity = context;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // An interrupted or failed sleep is only logged; the task carries on.
            Thread.sleep(200);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.showProgressDialog();
        // The request is created only when the terms step returns an empty string. Any other
        // value is returned as the error message.
        String result = activity.mMyServiceManager
                .signSOTerms(activity.mCustomerBean.getId());
        if (result.equals("")) {
            // 添加专家咨询服务请求
            activity.mAddSORequestResultBean = activity.mMyServiceManager
                    .createSORequest(activity.mCustomerBean.getId(),
                            activity.mServiceCode);
            // The create-request message replaces the terms result, so an empty message here means
            // both steps succeeded.
            result = activity.mAddSORequestResultBean.getMessage();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Before opening the use flow, success closes the welcome and service-choice screens. It
        // reads mAddSORequestResultBean, which is set only after the terms step returned empty.
        if (StringUtils.isEmpty(result)) {
            // 关闭欢迎用Activity
            activity.closeActivityByName(SOWelcomeUseActivity.class
                    .getName());
            // 关闭选择服务Activity
            activity.closeActivityByName(SOChooseUseWhichServiceForRequestActivity.class.getName());
            // 跳转到开始使用Activity
            Intent intent = new Intent(activity,
                    SOStartToUseActivity.class);
            Bundle bundle = new Bundle();
            UseSOBean useSOBean = new UseSOBean();
            useSOBean.setCustomer(activity.mCustomerBean);
            // The new request id comes from the create-request result; the bean otherwise carries
            // only the customer, and the current auth token goes along as session_id.
            useSOBean.setId(activity.mAddSORequestResultBean.getId());
            bundle.putSerializable("so_request_bean", useSOBean);
            bundle.putString("session_id", HttpClient.getAuthToken());
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        } else if (result.equals("Error")) {
            activity.mMyServiceManager
                    .showToastWithType(
                            activity.getString(R.string.so_my_service_exception_text),
                            Toast.LENGTH_SHORT, CenterToastType.ALERT);
            activity.dismissShowingDialog();
        } else {
            activity.dismissShowingDialog();
            // The progress dialog is dismissed first, then the failure dialog is built with the
            // returned message and shown.
            activity.requestSOFalseDialog(result).show();
        }
    }
}
