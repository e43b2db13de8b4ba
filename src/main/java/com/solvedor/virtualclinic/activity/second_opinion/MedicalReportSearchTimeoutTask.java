/*
 * Timer callback that asks the quick-search activity to show dialog 10003. The call is made
 * directly from the timer's thread.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import java.util.TimerTask;

class MedicalReportSearchTimeoutTask extends TimerTask {

    final SOMedicalReportQuickSearchActivity activity;

    MedicalReportSearchTimeoutTask(SOMedicalReportQuickSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showNormalDialog(10003);
    }
}
