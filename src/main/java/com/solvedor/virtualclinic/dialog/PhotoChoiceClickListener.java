/*
 * Routes the photo chooser's buttons: camera sends "take_photo", gallery sends "get_photo" and
 * cancel sends nothing. Each then dismisses the whole DialogController fragment rather than a
 * Dialog reference.
 */
package com.solvedor.virtualclinic.dialog;

import android.view.View;

import com.solvedor.virtualclinic.R;

class PhotoChoiceClickListener implements View.OnClickListener {

    final DialogController controller;

    PhotoChoiceClickListener(DialogController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {

        // The action is forwarded before the dismiss, and a view with any other id does nothing.
        switch (v.getId()) {
            case R.id.button_camera: {
                this.controller.clickListener.clickButtonListener("take_photo");
                this.controller.dismiss();
            }
            break;
            case R.id.button_gallery: {
                this.controller.clickListener.clickButtonListener("get_photo");
                this.controller.dismiss();
            }
            break;
            case R.id.button_cancel: {
                this.controller.dismiss();
            }
            break;
            default:
                break;
        }
    }
}
