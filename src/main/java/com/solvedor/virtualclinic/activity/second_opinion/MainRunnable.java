/*
 * Runnable that asks the main second-opinion screen to refresh its buttons when run.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

class MainRunnable implements Runnable {
    final SOMainActivity activity;

    MainRunnable(SOMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateButtons();
    }
}
