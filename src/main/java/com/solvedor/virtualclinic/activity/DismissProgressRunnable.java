/*
 * Runnable that closes both the activity's progress dialog and its dialog controller, swallowing
 * any exception thrown by either.
 */
package com.solvedor.virtualclinic.activity;

class DismissProgressRunnable implements Runnable {

    final BaseActivity activity;

    DismissProgressRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // The progress dialog may not exist, so it is dismissed only when non-null; the
            // controller is dismissed regardless.
            if (activity.mProgressDialog != null) {
                activity.mProgressDialog.dismiss();
            }
            activity.mDialogController.dismissAllowingStateLoss();
        } catch (Exception e) {

        }
    }

}
