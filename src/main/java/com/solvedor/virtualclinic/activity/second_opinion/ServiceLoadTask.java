/*
 * Loads the list of second-opinion services, but only when none is cached, then picks a service
 * for the order item. The argument "create" selects creation mode, where a single service is set
 * without prompting. Otherwise several services open a chooser, one service is set directly, and
 * an empty list shows a network alert and closes the screen.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.os.AsyncTask;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.SecondOpinionServiceApi;
import com.solvedor.virtualclinic.entity.SOServiceBean;
import com.solvedor.virtualclinic.view.YBToast;

public class ServiceLoadTask extends AsyncTask<String, String, String> {
    final SOCreateOrderItemActivity activity;
    boolean creating = false;

    public ServiceLoadTask(SOCreateOrderItemActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        activity.showProgressDialog();
        // Any first argument other than "create", or no argument, leaves normal mode; e.g.
        // execute("create") sets creating to true.
        creating = params.length > 0 && params[0] != null && params[0].equals("create");
        if(activity.serviceManager.getSoServices() == null || activity.serviceManager.getSoServices().size() == 0) {
            return activity.serviceManager.loadSOServices();
        }

        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if(creating) {
            // In creation mode the list must be non-null here, since size() is called; with zero
            // or several services nothing is selected.
            if(activity.serviceManager.getSoServices().size() == 1) {
                activity.orderItem.setService((SOServiceBean) activity.serviceManager.getSoServices().get(0));
                activity.refreshServiceView(false);
            }
        } else {
            if(activity.serviceManager.getSoServices() != null && activity.serviceManager.getSoServices().size() != 0) {
                if(activity.serviceManager.getSoServices().size() > 1) {
                    //need to choose one service
                    activity.openServiceList(activity.getString(R.string.label_service_condition), 1, activity.serviceItem.getDetailValue());
                } else {
                    activity.orderItem.setService((SOServiceBean) activity.serviceManager.getSoServices().get(0));
                    activity.refreshServiceView(false);
                }
            } else {
                // The alert depends on connectivity at this moment, so an empty list gets
                // different messages online and offline.
                if(SecondOpinionServiceApi.isNetworkConnected(activity)) {
                    activity.serviceManager.showToastWithType(activity.getString(R.string.error_network), 0, YBToast.CenterToastType.ALERT);
                } else {
                    activity.serviceManager.showToastWithType(activity.getString(R.string.network_error), 0, YBToast.CenterToastType.ALERT);
                }
                activity.finish();
            }
        }
        activity.dismissShowingDialog();
    }
}
