/*
 * Loads the medical-report list of choose items for the picker screen. The background step uses
 * the list already held by dataManager and fetches from the network only when that list is missing
 * or empty. onPostExecute then acts on the returned string: an empty string builds an indexed
 * adapter over the list, "Error" shows a network-failure toast, and any other text is shown as the
 * message.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.os.AsyncTask;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.apapter.IndexedChooseItemsAdapter;
import com.solvedor.virtualclinic.utils.Constants.CHOOSE_ITEM_LIST_TYPE;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

public class MedicalReportItemLoadTask extends AsyncTask<String, Void, String> {

    final SOMedicalReportItemChooseActivity activity;

    public MedicalReportItemLoadTask(SOMedicalReportItemChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        activity.showProgressDialog();
        // The result stays empty when a cached list is found, so onPostExecute builds the adapter
        // straight from the cache.
        String result = "";
        if (activity.dataManager.getChooseItem(CHOOSE_ITEM_LIST_TYPE.MEDICAL_REPORT.toString()) != null) {
            activity.items = activity.dataManager.getChooseItem(CHOOSE_ITEM_LIST_TYPE.MEDICAL_REPORT.toString()).getList();
        }

        // The fetch runs only when no list, or an empty list, was found. Its return string becomes
        // the task result.
        if (activity.items == null || activity.items.size() == 0) {
            result = activity.dataManager.fetchChooseItems(
                    new CHOOSE_ITEM_LIST_TYPE[]{CHOOSE_ITEM_LIST_TYPE.MEDICAL_REPORT});
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        activity.dismissShowingDialog();
        if (s.equals("")) {
            // The list is read again from dataManager so that a list fetched just now is the one
            // displayed.
            activity.items = activity.dataManager.getChooseItem(CHOOSE_ITEM_LIST_TYPE.MEDICAL_REPORT.toString()).getList();
            activity.chooseAdapter = new IndexedChooseItemsAdapter(activity, activity.items);
            activity.listView.setAdapter(activity.chooseAdapter);
        } else if (s.equals("Error")) {
            activity.dataManager.showToastWithType(activity.getString(R.string.network_request_failed),
                    Toast.LENGTH_SHORT, CenterToastType.ALERT);
        } else {
            // Any other non-empty string is taken to be a server message and shown word for word.
            activity.dataManager.showToastWithType(s, Toast.LENGTH_SHORT, CenterToastType.ALERT);
        }
    }
}
