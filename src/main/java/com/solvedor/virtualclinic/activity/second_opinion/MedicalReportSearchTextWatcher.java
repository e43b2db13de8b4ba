/*
 * Starts a new medical-report search after each edit of the search box. Empty text hides the
 * result container and starts no search. Non-empty text with a network connection shows the
 * container, cancels the search still running, and starts a fresh task with the current text. With
 * no connection, a toast is shown instead.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.BaseApi;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

class MedicalReportSearchTextWatcher implements TextWatcher {

    final SOMedicalReportQuickSearchActivity activity;

    MedicalReportSearchTextWatcher(SOMedicalReportQuickSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().length() == 0) {
            activity.resultContainer.setVisibility(View.GONE);
        } else {
            if (BaseApi.isNetworkConnected(activity)) {
                activity.resultContainer.setVisibility(View.VISIBLE);
                // A cancelled AsyncTask calls onCancelled instead of onPostExecute. Cancelling
                // here stops an older query's hits from overwriting a newer one.
                if (activity.dataLoader != null && activity.dataLoader.getStatus() == AsyncTask.Status.RUNNING) {
                    activity.dataLoader.cancel(true);
                }
                // A new task is created on every edit because an AsyncTask instance can be
                // executed only once.
                activity.dataLoader = new MedicalReportSearchTask(activity);
                // The progress bar shown here is hidden by the search task's onPostExecute.
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.dataLoader.execute(s.toString());
            } else {
                activity.dataManager.showToastWithType(
                        activity.getString(R.string.err_net_connection),
                        Toast.LENGTH_SHORT, CenterToastType.ALERT);
            }
        }
    }
}
