/*
 * Handles messages for LoadingActivity through a weak reference, so pending messages do not keep
 * the activity alive. Message 1001 opens GuideActivity when accountHelper reports a first launch
 * and MainActivity otherwise, then finishes the loading screen. All other message codes are
 * ignored.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class LoadingHandler extends Handler {
    WeakReference<LoadingActivity> activityRef;

    LoadingHandler(LoadingActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        // Returns null once the activity has been garbage collected.
        LoadingActivity activity = activityRef.get();
        if (activity == null) { //避免当activity已被销毁时，handler仍然处理，造成崩溃
            return;
        }
        switch (msg.what) {
            case 1001: {
                if (activity.accountHelper.isFirstLaunch()) {
                    activity.startActivity(new Intent(activity, GuideActivity.class));
                    activity.finish();
                } else {
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                }
                break;
            }
            default:
                break;
        }
    }
}
