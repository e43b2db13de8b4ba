/*
 * Runnable that swaps dialogs: it dismisses whatever the activity's dialog controller shows, then
 * shows a dialog of dialogType through the support fragment manager.
 */
package com.solvedor.virtualclinic.activity;

class ShowDialogRunnable implements Runnable {

    final BaseActivity activity;
    final int dialogType;

    ShowDialogRunnable(BaseActivity activity, int dialogType) {
        this.activity = activity;
        this.dialogType = dialogType;
    }

    @Override
    public void run() {
        // Separate try blocks ensure that a failed dismiss, which is silently ignored, never stops
        // the new dialog from being shown.
        try {
            activity.mDialogController.dismissAllowingStateLoss();

        } catch (Exception e) {

        }
        try {

            activity.mDialogController.showDialogWithType(
                    activity.getSupportFragmentManager(), dialogType);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
