/*
 * Click handler for the two-button confirm dialogs: a confirm click sends the stored action to the
 * controller's listener and then dismisses, and a click on any other view only dismisses.
 */
package com.solvedor.virtualclinic.dialog;

import android.app.Dialog;
import android.view.View;

import com.solvedor.virtualclinic.R;

class ConfirmClickListener implements View.OnClickListener{

    final DialogController controller;
    final String action;
    final Dialog dialog;

    ConfirmClickListener(DialogController controller, String action, Dialog dialog) {

        this.controller = controller;
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Unlike ActionClickListener, this forwards the action even when it is an empty string.
        if (v.getId() == R.id.button_confirm) {
            this.controller.clickListener.clickButtonListener(this.action);
            this.dialog.dismiss();
        } else {
            this.dialog.dismiss();
        }
    }
}
