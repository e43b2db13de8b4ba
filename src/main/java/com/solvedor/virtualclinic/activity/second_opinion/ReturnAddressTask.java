/*
 * Prepares the return-address part of the supplement report. It fetches the express list if it is
 * not cached and takes the current request's last mailing as mailInfo. On success it fills the
 * report view's area, address, sender and phone from that mailing. A failed express fetch shows a
 * network alert and closes the screen; with no mailing, the view is left as it was.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.os.AsyncTask;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.utils.Constants.CHOOSE_ITEM_LIST_TYPE;
import com.solvedor.virtualclinic.view.YBToast;

public class ReturnAddressTask extends AsyncTask<String, String, String> {
    final SOSupplementReportActivity activity;

    public ReturnAddressTask(SOSupplementReportActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        activity.showProgressDialog();
        String ret = "";
        if(activity.dataManager.getChooseItem(CHOOSE_ITEM_LIST_TYPE.EXPRESS.toString()) == null) {
            // Only this fetch sets the result, so when the express list is already cached the task
            // always reports success.
            ret = activity.dataManager.fetchChooseItems(new CHOOSE_ITEM_LIST_TYPE[] {CHOOSE_ITEM_LIST_TYPE.EXPRESS});
        }
        if(activity.dataManager.getCurrentSO() != null && activity.dataManager.getCurrentSO().getMailings() != null && activity.dataManager.getCurrentSO().getMailings().size() > 0) {
            // Takes the last entry of the mailings list. When there is no request or no mailing,
            // mailInfo is cleared so that data from an earlier mailing is not shown.
            activity.mailInfo = activity.dataManager.getCurrentSO().getMailings().get(activity.dataManager.getCurrentSO().getMailings().size() - 1);
        } else {
            activity.mailInfo = null;
        }

        return ret;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        activity.dismissShowingDialog();
        if(result.equals("")) {
            if(activity.mailInfo != null) {
                String area;
                // For the en-US tag the city goes on its own line; otherwise all three are joined
                // by spaces, e.g. "A B\nC" versus "A B C".
                if("en-US".equals(CommonUtils.getLanguageTag(activity))) {
                    area = activity.mailInfo.getCountry() + " " + activity.mailInfo.getState() + "\n" + activity.mailInfo.getCity();
                } else {
                    area = activity.mailInfo.getCountry() + " " + activity.mailInfo.getState() + " " + activity.mailInfo.getCity();
                }
                activity.reportView.setArea(activity.mailInfo.getCityId(), area);
                activity.reportView.setBackMailAddressDetail(activity.mailInfo.getAddress());
                activity.reportView.setBackUserName(activity.mailInfo.getSender());
                activity.reportView.setBackUserPhone(activity.mailInfo.getMobile());
            }
        } else {
            activity.dataManager.showToastWithType(activity.getString(R.string.error_network), 0, YBToast.CenterToastType.ALERT);
            activity.finish();
        }
    }
}
