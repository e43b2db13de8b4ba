/*
 * A DialogFragment that builds one of many app dialogs, chosen by an integer type passed through
 * its arguments. A caller first sets the context and ButtonClickListener with setClickListener,
 * then calls showDialogWithType, which stores the type in the arguments and shows the fragment.
 * onCreateDialog reads the type back and picks a builder. Most builders use one of two templates:
 * an optional dialog whose cancel button can be hidden, and a two-button confirm dialog stretched
 * across the bottom of the screen. A confirm choice reaches clickListener as a fixed action
 * string.
 */
package com.solvedor.virtualclinic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.utils.ButtonClickListener;

public class DialogController extends DialogFragment {

    /**
     * Set through setClickListener, or from the host activity when the system recreates the
     * fragment. Every create method except createLoadingDialog inflates
     * with it.
     */
    protected Context context = null;
    /**
     * Receives each action string that the package's click listeners forward; it stays null until
     * setClickListener runs or onCreateDialog falls back to the host activity.
     */
    protected ButtonClickListener clickListener = null;

    /**
     * Optional template with both buttons; confirm forwards "goon".
     */
    private Dialog createGoOnDialog () {
        return this.createOptionalDialog(
                R.string.dialog_confirm, R.string.app_go_on,
                R.string.app_cancel, "goon");
    }

    /**
     * Uses the given context rather than the field, so it works without setClickListener; the
     * dialog is built and returned but not shown here.
     */
    public Dialog createLoadingDialog (Context context) {
        BackKeyBlocker backKeyBlocker = new BackKeyBlocker(this);

        View view = LayoutInflater.from(context).inflate(R.layout.custom_loading_view, null);
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setContentView(view);

        // With cancelling, outside touches and all keys blocked, only code holding this Dialog can
        // close it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnKeyListener(backKeyBlocker);

        return loadingDialog;
    }


    /**
     * Requires this.context to be set. Both buttons share one ActionClickListener, so either click
     * dismisses, and the action reaches the listener only from confirm and only when it is
     * non-empty.
     */
    private Dialog createOptionalDialog (int msg, int confirmBtnTextID, int cancelBtnTextID, final String action) {


        final Dialog dialog = new Dialog(this.context, R.style.error_time_out_dialog);
        ActionClickListener actionClickListener = new ActionClickListener(this, dialog, action);


        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.custom_optional_dialog, null);


        Button buttonCancel = (Button) view.findViewById(R.id.button_cancel);
        Button buttonConfirm = (Button) view.findViewById(R.id.button_confirm);
        TextView textView = (TextView) view.findViewById(R.id.dialog_text);

        textView.setText(msg);

        // -1 hides the cancel button
        if (cancelBtnTextID == -1) {
            buttonCancel.setVisibility(View.GONE);
        } else {
            buttonCancel.setText(cancelBtnTextID);
        }

        buttonConfirm.setText(confirmBtnTextID);

        // confirmBtnTextID has no -1 escape, so it must always name a string resource.
        buttonConfirm.setOnClickListener(actionClickListener);
        buttonCancel.setOnClickListener(actionClickListener);

        dialog.setContentView(view);


        // Only the animation is set; without styleDialogWindow the dialog keeps the size and
        // position given by its style.
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogstyle);

        return dialog;
    }

    /**
     * Cancel is hidden and the action is empty, so its one button only closes the dialog.
     */
    private Dialog createDefaultDialog () {
        return this.createOptionalDialog(
                R.string.dialog_network_error, R.string.dialog_button_ok,
                -1, "");
    }

    /**
     * Confirm forwards "Exit_app", spelled with a capital E.
     */
    private Dialog createExitAppDialog () {
        return this.createOptionalDialog(
                R.string.dialog_check_exit_app, R.string.app_confirm,
                R.string.app_cancel, "Exit_app");
    }

    /**
     * Confirm forwards "finish", the same action as several confirm-template dialogs, so the
     * listener cannot tell them apart by action alone.
     */
    private Dialog createFinishInfoDialog () {
        return this.createOptionalDialog(
                R.string.dialog_finish_info, R.string.dialog_button_finish_info_confirm,
                R.string.dialog_button_finish_info_cancel, "finish");
    }

    /**
     * Both this and the skip variant below forward "supplement_member_information"; the skip
     * variant has no cancel button.
     */
    private Dialog createSupplementInfoDialog () {
        return this.createOptionalDialog(
                R.string.dialog_supplement_info, R.string.app_edit_info,
                R.string.app_next_time, "supplement_member_information");
    }

    private Dialog createSupplementInfoSkipDialog () {
        return this.createOptionalDialog(
                R.string.dialog_supplement_info_skip, R.string.app_confirm,
                -1, "supplement_member_information");
    }


    /**
     * Requires this.context. Unlike the optional template, the cancel text is always set, and
     * ConfirmClickListener forwards the action even when it is empty; styleDialogWindow stretches
     * the window to full width at the bottom.
     */
    private Dialog createConfirmDialog (int dialogTextID, int confirmBtnTextID, int cancelBtnTextID, String action) {
        final Dialog dialog = new Dialog(this.context, R.style.error_time_out_dialog);
        ConfirmClickListener confirmClickListener = new ConfirmClickListener(this, action, dialog);


        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.custom_confirm_dialog, null);


        Button buttonCancel = (Button) view.findViewById(R.id.button_cancel);
        Button buttonConfirm = (Button) view.findViewById(R.id.button_confirm);
        TextView textView = (TextView) view.findViewById(R.id.dialog_text);

        textView.setText(dialogTextID);
        buttonCancel.setText(cancelBtnTextID);
        buttonConfirm.setText(confirmBtnTextID);

        buttonConfirm.setOnClickListener(confirmClickListener);
        buttonCancel.setOnClickListener(confirmClickListener);

        dialog.setContentView(view);
        this.styleDialogWindow(dialog);

        return dialog;

    }

    /**
     * Confirm forwards "logout".
     */
    private Dialog createLogoutDialog () {
        return this.createConfirmDialog(
                R.string.dialog_check_logout, R.string.app_confirm, R.string.app_cancel, "logout");
    }

    /**
     * Confirm forwards "delete_member".
     */
    private Dialog createDeleteMemberDialog () {
        return this.createConfirmDialog(
                R.string.dialog_check_delete_member, R.string.app_confirm, R.string.app_cancel, "delete_member");
    }

    /**
     * The confirm button shows the delete text and forwards "delete_image".
     */
    private Dialog createDeleteImageDialog () {
        return this.createConfirmDialog(
                R.string.dialog_delete_image, R.string.dialog_button_delete, R.string.app_cancel, "delete_image");
    }

    /**
     * This and createCloseDialog differ only in their message text; both forward
     * "close_by_dialog".
     */
    private Dialog createCloseByDialog () {
        return this.createConfirmDialog(
                R.string.dialog_close_by_msg, R.string.app_confirm, R.string.app_cancel, "close_by_dialog");
    }

    private Dialog createCloseDialog () {
        return this.createConfirmDialog(
                R.string.dialog_close_msg, R.string.app_confirm, R.string.app_cancel, "close_by_dialog");
    }

    /**
     * Shares "delete_order_item" with createDeleteOrderDialog; only the message differs.
     */
    private Dialog createDeleteOrderItemDialog () {
        return this.createConfirmDialog(
                R.string.dialog_delete_order, R.string.app_confirm, R.string.app_cancel, "delete_order_item");
    }

    /**
     * Uses the positive and negative button texts and forwards "delete_medicines_item".
     */
    private Dialog createDeleteMedicinesItemDialog () {
        return this.createConfirmDialog(
                R.string.dialog_delete_medicines, R.string.dialog_button_positive, R.string.dialog_button_negative, "delete_medicines_item");
    }

    private Dialog createDeleteOrderDialog () {
        return this.createConfirmDialog(
                R.string.dialog_delete_all_order, R.string.app_confirm, R.string.app_cancel, "delete_order_item");
    }

    private Dialog createFinishUploadDialog () {
        return this.createConfirmDialog(
                R.string.dialog_finsh_upload, R.string.dialog_button_finish_upload_confirm, R.string.dialog_button_finish_upload_cancel, "finish");
    }

    /**
     * One of four confirm-template dialogs that forward "finish"; they differ only in message and
     * button texts.
     */
    private Dialog createFinishDialog () {
        return this.createConfirmDialog(
                R.string.dialog_check_finish_order, R.string.app_confirm, R.string.app_cancel, "finish");

    }

    private Dialog createFinishAltDialog () {
        return this.createConfirmDialog(
                R.string.dialog_doctor_note, R.string.dialog_button_positive, R.string.dialog_button_negative, "finish");
    }


    private Dialog createFinishTextDialog () {
        return this.createConfirmDialog(
                R.string.dialog_recommendation, R.string.dialog_continue, R.string.dialog_ending, "finish");
    }

    /**
     * One-button notice whose click only dismisses, so nothing reaches clickListener. Outside
     * touches are ignored, so only the button or the back key closes it.
     */
    private Dialog createNotifyDialog () {

        final Dialog dialog = new Dialog(this.context, R.style.error_time_out_dialog);
        DismissClickListener dialogDismissListener = new DismissClickListener(this, dialog);

        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.custom_notify_dialog, null);

        Button buttonConfirm = (Button) view.findViewById(R.id.button_confirm);
        TextView textView = (TextView) view.findViewById(R.id.dialog_text);

        textView.setText(context.getString(R.string.dialog_order_review_notify));
        buttonConfirm.setOnClickListener(dialogDismissListener);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogstyle);

        return dialog;
    }


    /**
     * Optional template with cancel hidden and an empty action, so its single button only closes
     * the dialog.
     */
    private Dialog createEmptyDialog () {
        return this.createOptionalDialog(
                R.string.dialog_recommendation_medicines, R.string.dialog_button_got_it, -1, "");
    }

    /**
     * The confirm button carries the continue text yet forwards "exit_uploading"; the exit text
     * sits on the cancel button, which only dismisses.
     */
    private Dialog createExitUploadingDialog () {
        return this.createConfirmDialog(
                R.string.dialog_upload_warring, R.string.dialog_button_continue, R.string.dialog_button_exit, "exit_uploading");
    }

    /**
     * Same button layout as the uploading variant, forwarding "exit_active_member".
     */
    private Dialog createExitActiveMemberDialog () {
        return this.createConfirmDialog(
                R.string.dialog_active_logout, R.string.dialog_button_continue, R.string.dialog_button_exit, "exit_active_member");
    }



    /**
     * Three-button chooser; unlike the other builders, it hands no Dialog to its listener, which
     * dismisses through the fragment instead.
     */
    private Dialog createPhotoChoiceDialog () {

        final Dialog dialog = new Dialog(this.context, R.style.error_time_out_dialog);
        PhotoChoiceClickListener photoChoiceClickListener = new PhotoChoiceClickListener(this);

        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.custom_camera_dialog, null);

        Button camera = (Button) view.findViewById(R.id.button_camera);
        Button gallery = (Button) view.findViewById(R.id.button_gallery);
        Button cancel = (Button) view.findViewById(R.id.button_cancel);

        camera.setOnClickListener(photoChoiceClickListener);
        gallery.setOnClickListener(photoChoiceClickListener);
        cancel.setOnClickListener(photoChoiceClickListener);

        dialog.setContentView(view);
        this.styleDialogWindow(dialog);

        return dialog;
    }

    /**
     * Gives confirm and photo dialogs the same look as the date picker: the window width equals
     * the display width in pixels, for example 720 on a screen 720 pixels wide, placed at the
     * bottom centre.
     */
    protected void styleDialogWindow (Dialog dialog) {

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialog_animation);
        Display display = window.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(params);
    }

    /**
     * Must be called before showDialogWithType, which reads the context for resource strings; the
     * builders also inflate with it.
     */
    public void setClickListener(Context context, ButtonClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * Stores the type under the key from R.string.dialog_type, the same key onCreateDialog reads.
     * Any exception, such as one from a null context, is caught and printed, so a failed call
     * shows nothing and returns normally.
     */
    public void showDialogWithType (FragmentManager manager, int dialogType) {
        try {
            Bundle args = new Bundle();
            args.putInt(this.context.getResources().getString(R.string.dialog_type), dialogType);
            this.setArguments(args);
            this.show(manager, this.context.getResources().getString(R.string.tag_dialog_fragment));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain pass-through to DialogFragment; PhotoChoiceClickListener closes the photo dialog
     * through this method.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public Dialog getDialog() {
        return super.getDialog();
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {

        // Expects the arguments set by showDialogWithType. A bundle without the key yields 0,
        // which falls to the default case.
        int dialogType = this.getArguments().getInt(
                this.getActivity().getResources().getString(R.string.dialog_type));

        // Covers a fragment that the system recreated, where setClickListener was never called on
        // the new instance; the host activity must then implement ButtonClickListener, or the cast
        // throws ClassCastException.
        if (this.context == null) {
            this.context = this.getActivity();
            this.clickListener = (ButtonClickListener) this.getActivity();
        }

        Dialog dialog;
        // Type codes are matched exactly, and each maps to one builder; any other value, including
        // 0, gets the plain Dialog from DialogFragment.
        switch (dialogType) {
            case 10010:
                dialog = this.createDefaultDialog();
                break;
            case 10024:
                dialog = this.createSupplementInfoDialog();
                break;
            case 10012:
                dialog = this.createSupplementInfoSkipDialog();
                break;
            case 10014:
                dialog = this.createFinishInfoDialog();
                break;
            case 10013:
                dialog = this.createFinishUploadDialog();
                break;
            case 10005:
                dialog = this.createFinishDialog();
                break;
            case 10006:
                dialog = this.createCloseByDialog();
                break;
            case 10007:
                dialog = this.createCloseDialog();
                break;
            case 10009:
                dialog = this.createDeleteOrderDialog();
                break;
            case 10008:
                dialog = this.createDeleteOrderItemDialog();
                break;
            case 10018:
                dialog = this.createDeleteMedicinesItemDialog();
                break;
            case 10003:
                dialog = this.createPhotoChoiceDialog();
                break;
            case 10015:
                dialog = this.createFinishTextDialog();
                break;
            case 10022:
                dialog = this.createLogoutDialog();
                break;
            case 10001:
                dialog = this.createExitAppDialog();
                break;
            case 10020:
                dialog = this.createDeleteImageDialog();
                break;
            case 10016:
                dialog = this.createFinishAltDialog();
                break;
            case 10004:
                dialog = this.createDeleteMemberDialog();
                break;
            case 10021:
                dialog = this.createExitUploadingDialog();
                break;
            case 10011:
                dialog = this.createExitActiveMemberDialog();
                break;
            case 10019:
                dialog = this.createEmptyDialog();
                break;
            case 10023:
                dialog = this.createNotifyDialog();
                break;
            case 10017:
                dialog = this.createGoOnDialog();
                break;
            default:
                dialog = super.onCreateDialog(savedInstanceState);
                break;
            }
            return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

}
