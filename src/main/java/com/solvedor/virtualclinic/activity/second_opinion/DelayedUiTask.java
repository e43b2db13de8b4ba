/*
 * Timer task that, when it fires on the Timer's thread, hands a step switch for the stored index
 * to the activity's UI thread through ActivityUpdateRunnable.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import java.util.TimerTask;

class DelayedUiTask extends TimerTask {
    final SOStartToUseActivity activity;
    final int index;

    DelayedUiTask(SOStartToUseActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ActivityUpdateRunnable(this));
    }
}
