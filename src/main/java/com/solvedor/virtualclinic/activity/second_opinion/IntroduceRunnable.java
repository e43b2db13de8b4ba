/*
 * Runnable that makes the introduction screen check the network and load its content when run.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

class IntroduceRunnable implements Runnable {
    final SOIntroduceActivity activity;

    IntroduceRunnable(SOIntroduceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.checkNetworkAndLoad();
    }
}
