/*
 * Fetches, off the main thread, the mailing info and the express-company choice list that the
 * step-6 fragment needs, then on the main thread dismisses the fragment's loading dialog and
 * either fills the form or shows an alert. State is shared through the fragment's mailInfo,
 * dataManager and progressDialog fields, and loadData shows the dialog before it calls execute. An
 * empty result string means nothing failed, "Error" means a network failure, and any other text is
 * a message shown as is.
 */
package com.solvedor.virtualclinic.fragment.so_use_step_management;

import android.os.AsyncTask;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.entity.ChooseItemsSourceBean;
import com.solvedor.virtualclinic.utils.Constants.CHOOSE_ITEM_LIST_TYPE;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

/**
 * 启动时加载邮寄信息的异步任务
 */
public class ExpressDataLoadTask extends AsyncTask<String, Void, String> {

    final SOUseStep6Fragment fragment;

    public ExpressDataLoadTask(SOUseStep6Fragment sOUseStep6Fragment) {
        this.fragment = sOUseStep6Fragment;
    }

    /**
     * 后台逻辑
     */
    protected String loadExpressData(String... params) {
        String result = "";

        // mailInfo is fetched only while it is null, so a repeated run reuses the earlier value.
        if (fragment.mailInfo == null) {
            fragment.mailInfo = fragment.dataManager.getMailingInfo();
        }

        ChooseItemsSourceBean bean = fragment.dataManager.getChooseItem(CHOOSE_ITEM_LIST_TYPE.EXPRESS.toString());
        if (bean == null) {
            result = fragment.dataManager.fetchChooseItems(new CHOOSE_ITEM_LIST_TYPE[]{CHOOSE_ITEM_LIST_TYPE.EXPRESS});
        }

        return result;
    }

    /**
     * 填入结果并且消失loading界面
     */
    protected void onExpressDataLoaded(String result) {
        super.onPostExecute(result);

        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
        }

        if (result.equals("")) {
            fragment.fillFromData();
        } else if (result.equals("Error")) {
            fragment.dataManager.showToastWithType(fragment.getString(R.string.network_request_failed), Toast.LENGTH_SHORT, CenterToastType.ALERT);
        } else {
            fragment.dataManager.showToastWithType(result, Toast.LENGTH_SHORT, CenterToastType.ALERT);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return loadExpressData(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onExpressDataLoaded(result);
    }

}
