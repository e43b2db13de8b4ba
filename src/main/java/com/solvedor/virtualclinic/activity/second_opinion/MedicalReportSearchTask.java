/*
 * Searches medical reports for the typed query in the background and stores the hits in the
 * activity's docs list. onPostExecute shows either the result list and title or the empty hint,
 * then hides the progress bar. When the list ends up hidden, the confirm button is relabelled with
 * the typed query.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.os.AsyncTask;
import android.view.View;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.apapter.QuickSearchDocsAdapter;

public class MedicalReportSearchTask extends AsyncTask<String, Void, String> {

    final SOMedicalReportQuickSearchActivity activity;

    public MedicalReportSearchTask(SOMedicalReportQuickSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        // The result is always empty, so onPostExecute decides what to show only from
        // activity.docs.
        String result = "";
        activity.docs =
                activity.dataManager.searchMedicalReports(params[0]);
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (activity.docs != null && activity.docs.size() > 0) {
            try {
                activity.resultAdapter = new QuickSearchDocsAdapter(activity, activity.docs);
                activity.resultList.setAdapter(activity.resultAdapter);
                activity.emptyHint.setVisibility(View.GONE);
                activity.titleText.setVisibility(View.VISIBLE);
                activity.resultList.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                activity.emptyHint.setVisibility(View.VISIBLE);
                activity.titleText.setVisibility(View.GONE);
                activity.resultList.setVisibility(View.GONE);
            }
        } else {
            activity.emptyHint.setVisibility(View.VISIBLE);
            activity.resultList.setVisibility(View.GONE);
            activity.titleText.setVisibility(View.GONE);
        }

        // The progress bar is hidden in every case, after a null check.
        if (activity.progressBar != null) {
            activity.progressBar.setVisibility(View.GONE);
        }
        // The word key in the template string is replaced by the trimmed query. For an input of "
        // knee ", key becomes knee.
        if (activity.resultList.getVisibility() == View.GONE) {
            activity.confirmButton.setText(activity.getString(R.string.confirm_input_key).replace("key", activity.searchInput.getText().toString().trim()));
        }
    }
}
