/*
 * Timer callback that holds the quick-search activity and the chosen row index. A TimerTask runs
 * on the timer's own thread, so this one passes the work to MedicalReportChooseResultRunnable on
 * the UI thread.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import java.util.TimerTask;

class MedicalReportChooseTask extends TimerTask {

    final SOMedicalReportQuickSearchActivity activity;

    final int index;

    MedicalReportChooseTask(SOMedicalReportQuickSearchActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new MedicalReportChooseResultRunnable(this));
    }
}
