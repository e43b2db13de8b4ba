/*
 * Starts a new medicine-name search after each edit of the search box. Empty text hides emptyView
 * and starts no search. Non-empty text with a network connection shows emptyView, cancels the
 * search still running, and starts a fresh MedicinesNameSearchTask with the text. With no
 * connection, a toast is shown.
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

class MedicinesNameSearchTextWatcher implements TextWatcher {

    final SOMedicinesNameQuickSearchActivity activity;

    MedicinesNameSearchTextWatcher(SOMedicinesNameQuickSearchActivity activity) {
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
            activity.emptyView.setVisibility(View.GONE);
        } else {
            if (BaseApi.isNetworkConnected(activity)) {
                activity.emptyView.setVisibility(View.VISIBLE);
                // A cancelled AsyncTask calls onCancelled instead of onPostExecute. This keeps a
                // stale query's results from replacing newer ones.
                if (activity.searchTask != null && activity.searchTask.getStatus() == AsyncTask.Status.RUNNING) {
                    activity.searchTask.cancel(true);
                }
                // A new task is created on every edit because an AsyncTask can be executed only
                // once.
                activity.searchTask = new MedicinesNameSearchTask(activity);
                // The search task's onPostExecute hides this progress bar again.
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.searchTask.execute(s.toString());
            } else {
                activity.dataManager.showToastWithType(
                        activity.getString(R.string.err_net_connection),
                        Toast.LENGTH_SHORT, CenterToastType.ALERT);
            }
        }
    }
}
