/*
 * Fills the service-choice list. The background step loads services through the manager only when
 * its cached list is null or empty. Afterwards, if the list is still empty, the screen shows an
 * alert chosen by network state and finishes; otherwise it builds an SOServiceAdapter from the
 * cached services and the intent's default_selected and is_member extras. The progress dialog is
 * dismissed on both paths.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.SecondOpinionServiceApi;
import com.solvedor.virtualclinic.apapter.SOServiceAdapter;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

public class ServiceListLoadTask extends AsyncTask<String, Object, String> {

    final SOServiceListActivity activity;

    public ServiceListLoadTask(SOServiceListActivity context) {
        this.activity = context;
    }

    @Override
    protected String doInBackground(String... params) {
        activity.showProgressDialog();
        if (activity.serviceManager.getSoServices() == null
                || activity.serviceManager.getSoServices().size() == 0) {
            // 加载专家咨询服务
            return activity.serviceManager.loadSOServices();
        } else {
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Success is judged by the cached list, not by the returned string, which is not examined.
        if (activity.serviceManager.getSoServices() == null
                || activity.serviceManager.getSoServices().size() == 0) {
            // With a connection the failure gets the generic service error text; without one, the
            // network-disabled text.
            if (SecondOpinionServiceApi.isNetworkConnected(activity)) {
                activity.serviceManager.showToastWithType(
                        activity.getString(R.string.so_my_service_exception_text),
                        Toast.LENGTH_SHORT, CenterToastType.ALERT);
            } else {
                activity.serviceManager.showToastWithType(
                        activity.getString(R.string.network_disabled_text),
                        Toast.LENGTH_SHORT, CenterToastType.ALERT);
            }
            activity.finish();
        } else {
            // 显示服务列表
            Bundle bundle = activity.getIntent().getExtras();
            activity.adapter = new SOServiceAdapter(activity,
                    activity.serviceManager.getSoServices(),
                    bundle.getString("default_selected", ""),
                    bundle.getBoolean("is_member", false));
            activity.listView.setAdapter(activity.adapter);
            // The empty view is shown only when the adapter reports no rows.
            if (activity.adapter.getCount() == 0)
                activity.emptyView.setVisibility(View.VISIBLE);
        }
        activity.dismissShowingDialog();
    }
}
