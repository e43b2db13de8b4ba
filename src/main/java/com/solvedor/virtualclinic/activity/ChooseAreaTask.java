/*
 * Loads administrative divisions for ChooseAreaActivity in the background, then shows the
 * districts on success or a toast on failure. The result string only signals the outcome; the
 * loaded areas are read back from dataManager afterwards.
 */
package com.solvedor.virtualclinic.activity;

import android.os.AsyncTask;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.entity.AreaBean;
import com.solvedor.virtualclinic.view.YBToast;

import java.util.List;

public class ChooseAreaTask extends AsyncTask<String, Void, String> {

    final ChooseAreaActivity activity;

    public ChooseAreaTask(ChooseAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        return loadAreasInBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleAreaResult(result);
    }

    protected String loadAreasInBackground(String... params) {
        activity.showProgressDialog();
        // params[0] and params[1] are passed straight to loadAdminDivision, so at least two params
        // are required.
        String result = activity.dataManager.loadAdminDivision(
                params[0], params[1]);
        return result;
    }

    protected void handleAreaResult(String result) {
        super.onPostExecute(result);
        // On success, the areas are fetched from dataManager by activity.cityKey rather than
        // parsed from the result string.
        if (result.equals("")) {

            List<AreaBean> areas = activity.dataManager
                    .getAreasByCode(activity.cityKey);
            activity.showDistricts(areas);
        } else if (result.equals("Error")) {

            activity.dataManager.showToastWithType(activity
                    .getString(R.string.network_result_failed), 0,
                    YBToast.CenterToastType.ALERT);
        } else {

            activity.dataManager.showToastWithType(result, 0,
                    YBToast.CenterToastType.ALERT);
        }

        // The dialog is dismissed after both success and failure.
        activity.dismissShowingDialog();
    }


}
