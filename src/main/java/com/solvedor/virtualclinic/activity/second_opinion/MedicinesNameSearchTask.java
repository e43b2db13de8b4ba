/*
 * Searches medicines by name for the typed query in the background and stores the hits in
 * activity.results. Afterwards it shows either the result list or the result container, and hides
 * the progress bar. On this screen resultContainer is the view shown when there are no hits.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.os.AsyncTask;
import android.view.View;

import com.solvedor.virtualclinic.apapter.QuickSearchDocsAdapter;

public class MedicinesNameSearchTask extends AsyncTask<String, Void, String> {

    final SOMedicinesNameQuickSearchActivity activity;

    public MedicinesNameSearchTask(SOMedicinesNameQuickSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        // The result is always empty; what is shown depends only on activity.results.
        String result = "";
        activity.results =
                activity.dataManager.searchMedicine(params[0]);
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (activity.results != null && activity.results.size() > 0) {
            try {
                activity.resultAdapter = new QuickSearchDocsAdapter(activity, activity.results);
                activity.resultList.setAdapter(activity.resultAdapter);
                activity.resultContainer.setVisibility(View.GONE);
                activity.resultList.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                activity.resultContainer.setVisibility(View.VISIBLE);
                activity.resultList.setVisibility(View.GONE);
            }
        } else {
            activity.resultContainer.setVisibility(View.VISIBLE);
            activity.resultList.setVisibility(View.GONE);
        }

        // The progress bar is hidden in every branch, after a null check.
        if (activity.progressBar != null) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}
