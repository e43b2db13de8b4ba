/*
 * Opens the right screen for one entry of the service history. In the background it fetches
 * whichever choose-item lists the service manager has not cached, then loads the request by
 * customer id and request id. On the UI thread an empty result picks the next activity from the
 * loaded request's status, compared against entries of the request-status array, while "Error" or
 * any other message is shown as an alert toast and the progress dialog is dismissed.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.ResultWithLinkActivity;
import com.solvedor.virtualclinic.entity.so_use_data.MailInfoBean;
import com.solvedor.virtualclinic.entity.so_use_data.UseSOBean;
import com.solvedor.virtualclinic.net.HttpClient;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.utils.Constants.CHOOSE_ITEM_LIST_TYPE;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

import java.util.ArrayList;
import java.util.List;

public class ServiceHistoryNavigateTask extends AsyncTask<String, Object, String> {

    final SOServiceHistoryActivity activity;

    public ServiceHistoryNavigateTask(SOServiceHistoryActivity context) {
        this.activity = context;
    }

    /**
     * Set from params[0] in doInBackground and read again in onPostExecute, which AsyncTask runs
     * afterwards, to stamp the loaded request and fill extras.
     */
    String requestId;

    @Override
    protected String doInBackground(String... params) {
        activity.showProgressDialog();
        this.requestId = params[0];

        // Collects only the CHOOSE_ITEM_LIST_TYPE values whose list is not yet cached, so one
        // fetch covers all gaps; for example, if only EXPRESS is missing, typesArr holds just
        // EXPRESS.
        List<CHOOSE_ITEM_LIST_TYPE> types = new ArrayList<CHOOSE_ITEM_LIST_TYPE>();
        CHOOSE_ITEM_LIST_TYPE[] typesArray = CHOOSE_ITEM_LIST_TYPE
                .values();
        for (CHOOSE_ITEM_LIST_TYPE element : typesArray) {
            if (activity.myServiceManager.getChooseItem(element.toString()) == null) {
                types.add(element);
            }
        }
        // The fetch is skipped when every list is already present.
        if (types.size() > 0) {
            CHOOSE_ITEM_LIST_TYPE[] typesArr = new CHOOSE_ITEM_LIST_TYPE[types.size()];
            types.toArray(typesArr);
            activity.myServiceManager.fetchChooseItems(typesArr);
        }

        // onPostExecute then reads the manager's current request, so the success path relies on
        // this load having set it.
        return activity.myServiceManager.loadSO(activity.customerId, requestId);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result.equals("")) {
            // The request id from params is written onto the current request before the status
            // dispatch below.
            activity.myServiceManager.getCurrentSO().setId(
                    requestId);
            String requestStatus[] = activity.getResources().getStringArray(
                    R.array.so_request_status);
            // Statuses are matched by position in so_request_status: entry 2 opens
            // SORequestPurposeActivity with the whole request as so_request_bean, entry 1 opens
            // the upload-notify screen only when the first mailing is fully filled, entry 3 the
            // wait-result screen, entries 4 and 5 ResultWithLinkActivity with different images and
            // texts, and anything else SOStartToUseActivity.
            if (activity.myServiceManager
                    .getCurrentSO().getStatus()
                    .equals(requestStatus[2])) {
                // 提交目的
                Intent intent = new Intent(
                        activity,
                        SORequestPurposeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(
                        "so_request_bean",
                        activity.myServiceManager
                                .getCurrentSO());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } else if (activity.myServiceManager
                    .getCurrentSO().getStatus()
                    .equals(requestStatus[1])
                    && activity.myServiceManager
                    .getCurrentSO().getMailings() != null
                    && activity.myServiceManager
                    .getCurrentSO().getMailings()
                    .size() > 0
                    && activity.myServiceManager
                    .getCurrentSO()
                    .getMailings().get(0)
                    .isFilledFullData()) {
                // 上传报告
                Intent intent = new Intent(
                        activity,
                        SORequestStatusReportsUploadingNotifyActivity.class);
                // Only the first mailing is used; the branch condition ensured the mailing list is
                // non-empty and that this entry reports full data.
                MailInfoBean mailInfoBean = activity.myServiceManager
                        .getCurrentSO().getMailings()
                        .get(0);
                // Turns the stored express-company key into a display name through the EXPRESS
                // choose list, which doInBackground requested if it was not cached.
                String expressName = activity.myServiceManager
                        .getChooseItem(CHOOSE_ITEM_LIST_TYPE.EXPRESS.toString())
                        .getValueByKey(
                                mailInfoBean.getExpressCompany());
                intent.putExtra("express_name", expressName);
                intent.putExtra("order", mailInfoBean
                        .getWaybillNumber());
                // For en-US the area parts are joined with spaces, otherwise concatenated
                // directly; for example country A, state B, city C give "A B C" versus "ABC".
                String area = "";
                if ("en-US".equals(CommonUtils.getLanguageTag(activity))) {
                    area = mailInfoBean.getCountry() + " " + mailInfoBean.getState() + " " + mailInfoBean.getCity();
                } else {
                    area = mailInfoBean.getCountry() + mailInfoBean.getState() + mailInfoBean.getCity();
                }
                // Trimming drops edge spaces, for example an empty city turns the en-US "A B "
                // into "A B".
                intent.putExtra("area", area.trim());
                intent.putExtra("address", mailInfoBean.getAddress().trim());
                intent.putExtra("name", mailInfoBean.getSender().trim());
                intent.putExtra("phone", mailInfoBean.getMobile());
                activity.startActivity(intent);
            } else if (activity.myServiceManager
                    .getCurrentSO().getStatus()
                    .equals(requestStatus[3])) {
                // 服务提交完成，等待结果
                Intent intent = new Intent(
                        activity,
                        SORequestStatusReportsWaitResultNotifyActivity.class);
                intent.putExtra("customer_id",
                        activity.customerId);
                intent.putExtra("requestId", requestId);
                activity.startActivity(intent);
            } else if (activity.myServiceManager
                    .getCurrentSO().getStatus()
                    .equals(requestStatus[4])) {
                // 专家组已回复
                Intent intent = new Intent(
                        activity,
                        ResultWithLinkActivity.class);
                // Both result-screen branches name SOServiceHistoryActivity as
                // targetActivityForMainLink and differ only in image and texts.
                intent.putExtra("rightImageId",
                        R.drawable.btn_report);
                intent.putExtra("imageResource",
                        R.drawable.so_history_aginst_group);
                intent.putExtra(
                        "subTitle",
                        activity.getString(R.string.so_history_answer_return));
                intent.putExtra(
                        "description",
                        activity.getString(R.string.so_history_answer_return_text));
                intent.putExtra(
                        "targetActivityForMainLink",
                        SOServiceHistoryActivity.class.getName());
                activity.startActivity(intent);
            } else if (activity.myServiceManager
                    .getCurrentSO().getStatus()
                    .equals(requestStatus[5])) {
                // 请求已关闭
                Intent intent = new Intent(
                        activity,
                        ResultWithLinkActivity.class);
                intent.putExtra("rightImageId",
                        R.drawable.btn_report);
                intent.putExtra("imageResource",
                        R.drawable.so_have_closed);
                intent.putExtra("subTitle",
                        activity.getString(R.string.so_history_request_colsed));
                intent.putExtra(
                        "description",
                        activity.getString(R.string.so_history_request_colsed_text));
                intent.putExtra(
                        "targetActivityForMainLink",
                        SOServiceHistoryActivity.class.getName());
                activity.startActivity(intent);
            } else {
                // Fallback for any other status: starts the use flow with a fresh UseSOBean
                // carrying only the activity's user and the request id, plus the current auth
                // token as session_id.
                Intent intent = new Intent(activity,
                        SOStartToUseActivity.class);
                Bundle bundle = new Bundle();
                UseSOBean useSOBean = new UseSOBean();
                useSOBean.setCustomer(activity.user);
                useSOBean.setId(requestId);
                bundle.putSerializable("so_request_bean",
                        useSOBean);
                // Status entry 1 lands here when its mailing is missing or incomplete; step_index
                // 5 is added only for that case.
                if (activity.myServiceManager
                        .getCurrentSO() != null) {
                    if (activity.myServiceManager
                            .getCurrentSO().getStatus()
                            .equals(requestStatus[1])) {
                        bundle.putInt(
                                "step_index",
                                5);
                    }
                }
                bundle.putString("session_id",
                        HttpClient.getAuthToken());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        } else if (result.equals("Error")) {
            // Failure branches dismiss the progress dialog after the toast.
            activity.myServiceManager.showToastWithType(
                    activity.getString(R.string.so_my_service_exception_text),
                    Toast.LENGTH_SHORT, CenterToastType.ALERT);
            activity.dismissShowingDialog();
        } else {
            activity.myServiceManager.showToastWithType(result,
                    Toast.LENGTH_SHORT, CenterToastType.ALERT);
            activity.dismissShowingDialog();
        }
    }
}
