/*
 * Switches the start-to-use screen to the step index held by a DelayedUiTask, and is posted to the
 * UI thread.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

class ActivityUpdateRunnable implements Runnable {
    final DelayedUiTask timerTask;

    ActivityUpdateRunnable(final DelayedUiTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        timerTask.activity.switchToStep(timerTask.index);
    }
}
