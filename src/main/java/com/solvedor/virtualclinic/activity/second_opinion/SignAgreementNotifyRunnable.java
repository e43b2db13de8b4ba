/*
 * Runnable for the security-agreement screen that shows dialog 10014 when the network is
 * connected, and otherwise shows the network-disabled alert toast through the activity's service
 * manager.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.SecondOpinionApi;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

class SignAgreementNotifyRunnable implements Runnable {

    final SOSignSecurityAgreementActivity activity;

    SignAgreementNotifyRunnable(SOSignSecurityAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The connection is checked each time run executes, not when the runnable is built.
        if (SecondOpinionApi
                .isNetworkConnected(activity)) {
            activity.showNormalDialog(10014);
        } else {
            activity.mMyServiceManager
                    .showToastWithType(
                            activity.getString(R.string.network_disabled_text),
                            Toast.LENGTH_SHORT,
                            CenterToastType.ALERT);
        }
    }
}
