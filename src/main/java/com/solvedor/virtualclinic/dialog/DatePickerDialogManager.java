/*
 * Keeps one process-wide date picker dialog. A lazily created singleton builds the dialog and a
 * DatePickerView, shows the dialog full-width at the bottom of the screen, and clears both when it
 * is dismissed. The view sits in a public static field so DatePickerClickListener can sync it
 * before reporting. The last chosen date outlives the dialog for getSelectedDate, and the other
 * methods tolerate having no dialog.
 */
package com.solvedor.virtualclinic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.utils.ButtonClickListener;
import com.solvedor.virtualclinic.view.DatePickerView;

import java.util.Date;

public class DatePickerDialogManager {

    static public DatePickerDialogManager getInstance() {

        if (instance == null) {
            instance = new DatePickerDialogManager();
        }
        return instance;
    }

    static private DatePickerDialogManager instance = null;

    public static DatePickerView datePickerView = null;
    Dialog dialog;
    private Date lastChosenDate = null;

    private Dialog createDatePickerDialog (Context context, ButtonClickListener clickListener) {

        datePickerView = new DatePickerView(context);
        dialog = new Dialog(context, R.style.date_picker_dialog);
        DatePickerClickListener datePickerClickListener = new DatePickerClickListener(this, clickListener);

        Button btnOK = (Button) datePickerView.findViewById(R.id.button_ok);
        Button btnCancel = (Button) datePickerView.findViewById(R.id.date_button_cancel);

        btnCancel.setOnClickListener(datePickerClickListener);
        btnOK.setOnClickListener(datePickerClickListener);

        dialog.setContentView(datePickerView);
        this.styleDialogWindow(dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dismissed) {
                releaseDialog(dismissed);
            }
        });

        return dialog;
    }

    private void releaseDialog (DialogInterface dismissed) {
        // Ignores the dismiss callback of a dialog that is no longer the current one, so it cannot
        // clear a newer dialog's state.
        if (dismissed != dialog) {
            return;
        }
        // Saves the date before the view reference is dropped, so getSelectedDate keeps answering
        // after the picker closes.
        lastChosenDate = datePickerView != null ? datePickerView.getChosenDate() : null;
        datePickerView = null;
        dialog = null;
    }

    protected void styleDialogWindow (Dialog dialog) {

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialog_animation);
        Display display = window.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The window width becomes the full display width in pixels, for example 1080 on a screen
        // 1080 pixels wide, and gravity pins the window to the bottom centre.
        int width = size.x;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(params);
    }

    public void showDatePicker (Context context, ButtonClickListener clickListener) {

        // A second call while a picker is showing does nothing, so the first caller's listener
        // stays the one that receives the result.
        if (!this.isShowing()) {
            dialog = this.createDatePickerDialog(context, clickListener);
            dialog.show();
        }
    }

    public Date getSelectedDate () {
        // Returns null until the first picker is created. After dismissal it returns the date the
        // last picker held.
        return datePickerView != null ? datePickerView.getChosenDate() : lastChosenDate;
    }

    public boolean isShowing () {
        // Returns false when no dialog exists, either before the first show or after release.
        return dialog != null ? dialog.isShowing() : false;
    }

    public void dismiss () {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
