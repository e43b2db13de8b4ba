package com.solvedor.virtualclinic.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Used by createLoadingDialog, which also turns off cancel and outside touch, so only code can
 * close that dialog.
 */
class BackKeyBlocker implements DialogInterface.OnKeyListener{

    final DialogController controller;

    BackKeyBlocker(final DialogController controller) {
        this.controller = controller;
    }

    // Consumes every key so the dialog cannot be dismissed with the keys
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        return true;
    }
}
