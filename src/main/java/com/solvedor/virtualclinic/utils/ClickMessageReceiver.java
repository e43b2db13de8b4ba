/*
 * Handles taps on push notifications: for NOTIFY_CLICKED_ACTION it marks a new push message
 * through NotificationService and opens MainActivity, and it ignores other actions.
 */
package com.solvedor.virtualclinic.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvedor.virtualclinic.activity.MainActivity;
import com.solvedor.virtualclinic.api.NotificationService;

public class ClickMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(PushMessageReceiver.NOTIFY_CLICKED_ACTION)) {
            NotificationService.markNewPushMessage(context);
            Intent intent1 = new Intent(context, MainActivity.class);
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }
    }
}
