/*
 * Click handler shared by the cancel and confirm buttons of the optional dialogs that
 * DialogController builds. Any click dismisses the dialog first. Only a confirm click with a
 * non-empty action string passes that action to the controller's listener.
 */
package com.solvedor.virtualclinic.dialog;

import android.app.Dialog;
import android.view.View;

import com.solvedor.virtualclinic.R;

class ActionClickListener implements View.OnClickListener{

    final DialogController controller;
    final Dialog dialog;
    final String action;

    ActionClickListener(DialogController controller, Dialog dialog, String action) {

        this.controller = controller;
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View v) {

        this.dialog.dismiss();

        // an empty action means the confirm button only closes the dialog
        if (v.getId() == R.id.button_confirm && !this.action.equals("")) {
            this.controller.clickListener.clickButtonListener(this.action);
        }
    }
}
