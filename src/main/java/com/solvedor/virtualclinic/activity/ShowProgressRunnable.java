/*
 * Runnable that shows the activity's progress dialog; any exception, including one from a null
 * dialog, is printed and swallowed.
 */
package com.solvedor.virtualclinic.activity;

class ShowProgressRunnable implements Runnable {

    final BaseActivity activity;

    ShowProgressRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

}
