/*
 * Handles the OK and cancel buttons of the date picker dialog; both dismiss it, and OK first syncs
 * the picker and reports "select_date_save".
 */
package com.solvedor.virtualclinic.dialog;

import android.view.View;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.utils.ButtonClickListener;

class DatePickerClickListener implements View.OnClickListener{

    final ButtonClickListener listener;
    final DatePickerDialogManager manager;

    DatePickerClickListener (DatePickerDialogManager manager,ButtonClickListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_ok) {
            // Syncs the shared static view before anything else, because dismiss leads to
            // releaseDialog, which sets that field to null.
            DatePickerDialogManager.datePickerView.syncDateFromPicker();
            // Reported before dismiss, so the listener can still read the live picker through
            // getSelectedDate.
            this.listener.clickButtonListener("select_date_save");
            this.manager.dialog.dismiss();
        } else {
            this.manager.dialog.dismiss();
        }
    }
}
