/*
 * Reloads the family list in the background. On success it sets the order item's customer to the
 * cached family member whose id matches the first argument, then refreshes the customer view.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.os.AsyncTask;

import com.solvedor.virtualclinic.entity.UserBean;

public class CustomerSelectTask extends AsyncTask<String, String, String> {
    final SOCreateOrderItemActivity activity;
    private String customerId = "";

    public CustomerSelectTask(SOCreateOrderItemActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... param) {
        activity.showProgressDialog();
        // The id is kept in a field because onPostExecute receives only the result string; execute
        // must be given at least one argument.
        customerId = param[0];
        return activity.userManager.loadFamilyList();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if(result.equals("")) {
            // If no cached family member matches, the customer is set to null before the view
            // refresh.
            UserBean user = null;
            for(UserBean family : activity.userManager.getCachedFamilies()) {
                if(family.getId().equals(customerId)) {
                    user = family;
                    break;
                }
            }

            activity.orderItem.setCustomer(user);
            activity.refreshCustomerView();
        }
        activity.dismissShowingDialog();
    }
}
