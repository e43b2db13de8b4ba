/*
 * Runnable that makes the security-agreement activity recompute its view states through
 * setViewStates when run.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

class SignAgreementRefreshRunnable implements Runnable {

    final SOSignSecurityAgreementActivity activity;

    SignAgreementRefreshRunnable(SOSignSecurityAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setViewStates();
    }
}
