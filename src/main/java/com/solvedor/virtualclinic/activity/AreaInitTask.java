/*
 * Loads the province list for ChooseAreaActivity off the main thread and reacts to the result on
 * the UI thread. doInBackground hands off to runInBackground, which opens the progress dialog and
 * returns the request's status string. onPostExecute hands off to handleResult, which shows the
 * provinces on an empty string, a generic error toast on "Error", or the returned text as a toast
 * otherwise.
 */
package com.solvedor.virtualclinic.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.view.YBToast;

public class AreaInitTask extends AsyncTask<String, Integer, String> {
    final ChooseAreaActivity activity;

    public AreaInitTask(ChooseAreaActivity activity) {
        super();
        this.activity = activity;
    }

    protected String runInBackground(String... params) {
        activity.showProgressDialog();
        return activity.dataManager.requestProvinces();
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);

        // An empty string is the success signal; any other text is a failure message.
        if(result.equals("")) {
            activity.showProvinces();
        }
        else if(result.equals("Error")) {
            activity.dataManager.showToastWithType(activity.getString(R.string.unknown_error),Toast.LENGTH_SHORT, YBToast.CenterToastType.ALERT);
        }
        else {
            activity.dataManager.showToastWithType(result,Toast.LENGTH_SHORT, YBToast.CenterToastType.ALERT);
        }

        // Runs after every branch, so the dialog opened in runInBackground is closed on success
        // and on failure alike.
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
