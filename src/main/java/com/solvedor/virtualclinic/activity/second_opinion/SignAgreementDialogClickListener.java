/*
 * Click handler for a dialog on the security-agreement screen: it dismisses the dialog, starts the
 * activity's pending target class if one is returned, and finishes the agreement screen either
 * way.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class SignAgreementDialogClickListener implements View.OnClickListener {

    final SOSignSecurityAgreementActivity activity;
    final Dialog dialog;

    SignAgreementDialogClickListener(
            SOSignSecurityAgreementActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Class<?> targetClass = activity.getTargetActivityAndClear();
        // A null target only skips the launch; the screen still finishes.
        if (null != targetClass) {
            Intent intent = new Intent(activity,
                    targetClass);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
