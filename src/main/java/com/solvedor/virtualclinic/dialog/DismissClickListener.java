/*
 * Click handler that only dismisses the dialog it was built with; it sends no action to any
 * listener.
 */
package com.solvedor.virtualclinic.dialog;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final DialogController controller;
    final Dialog dialog;

    DismissClickListener(DialogController controller, Dialog dialog) {

        this.controller = controller;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }

}
