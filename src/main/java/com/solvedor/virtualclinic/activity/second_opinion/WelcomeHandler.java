/*
 * Handler for the welcome screen. On any message it shows dialog 10023 once, and only if the
 * activity still exists and its isCancerYear flag is set.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * To avoid memory leak, a static Handler is created.
 */
class WelcomeHandler extends Handler {
    /**
     * The weak reference lets the activity be collected while messages are pending; handleMessage
     * then gets null and does nothing.
     */
    WeakReference<SOWelcomeUseActivity> activityRef;

    WelcomeHandler(SOWelcomeUseActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        SOWelcomeUseActivity activity = activityRef.get();
        if(activity != null && activity.isCancerYear && !activity.normalDialogShown) {
            // The flag is set before the dialog is shown, so later messages do not show it again.
            activity.normalDialogShown = true;
            activity.showNormalDialog(10023);
        }
    }
}
