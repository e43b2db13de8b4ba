/*
 * Broadcast receiver tied to a MyYBMemberActivity; it reloads the avatar when an intent arrives
 * with action "update_avatar" and ignores every other action.
 */
package com.solvedor.virtualclinic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AvatarUpdateReceiver extends BroadcastReceiver {

    final MyYBMemberActivity activity;

    AvatarUpdateReceiver(MyYBMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The action is dereferenced directly, so each delivered intent must carry a non-null
        // action.
        if (action.equals("update_avatar")) {
            activity.loadAvatar();
        }
    }
}
