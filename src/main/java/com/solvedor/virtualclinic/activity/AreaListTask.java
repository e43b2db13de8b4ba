/*
 * Loads the cities of one province for ChooseAreaActivity in the background, then shows them or a
 * toast on the UI thread. The province key comes in as the first execute argument. The request
 * returns a status string: empty means success, "Error" maps to the generic unknown-error text,
 * and any other text is shown as-is.
 */
package com.solvedor.virtualclinic.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.entity.AreaBean;
import com.solvedor.virtualclinic.view.YBToast;

import java.util.List;

public class AreaListTask extends AsyncTask<String, Integer, String> {
    final ChooseAreaActivity activity;

    public AreaListTask(ChooseAreaActivity activity) {
        super();
        this.activity = activity;
    }

    protected String runInBackground(String... params) {
        activity.showProgressDialog();
        // Requires at least one execute argument; calling execute() with none throws
        // ArrayIndexOutOfBoundsException here.
        return activity.dataManager.requestCities(params[0]);
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);

        if(result.equals("")) {
            // Cities are looked up by the activity's provinceKey field rather than by the argument
            // passed to execute.
            List<AreaBean> areaBeanList = activity.dataManager.getCities(activity.provinceKey);
            activity.showCities(areaBeanList);
        } else if(result.equals("Error")) {
            activity.dataManager.showToastWithType(activity.getString(R.string.unknown_error), Toast.LENGTH_SHORT, YBToast.CenterToastType.ALERT);
        } else {
            activity.dataManager.showToastWithType(result, Toast.LENGTH_SHORT, YBToast.CenterToastType.ALERT);
        }

        // The dialog is closed after every outcome.
        activity.dismissShowingDialog();
    }

    @Override
    protected String doInBackground(String... params) {
        return runInBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }
}
