/*
 * Decodes the image file at params[0] into the step-5 fragment's medicineImage, then on the main
 * thread puts it on the selected medicine row and hands the same path to an ImageSaveTask.
 * Decoding is retried with the second argument 1, then 2, then 4 until a bitmap comes back, and a
 * decoded bitmap is rotated according to its EXIF data. The progress dialog shown at the start of
 * loadImage is dismissed either in the failure branch here or by the ImageSaveTask that follows.
 */
package com.solvedor.virtualclinic.fragment.so_use_step_management;

import android.os.AsyncTask;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;
import com.solvedor.virtualclinic.view.start_to_use_so.MedicinesInfoItemView;

/**
 * 异步读入相册图片或拍照图片的任务
 */
class ImageLoadTask extends AsyncTask<String, Void, String> {

    final SOUseStep5Fragment fragment;

    ImageLoadTask(SOUseStep5Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 后台逻辑
     */
    protected String loadImage(String... params) {
        ((BaseActivity) fragment.getActivity()).showProgressDialog();

        fragment.medicineImage = CommonUtils.decodeFileResized(params[0], 1, 320);
        if (fragment.medicineImage == null) {
            fragment.medicineImage = CommonUtils.decodeFileResized(params[0], 2, 320);
        }

        if (fragment.medicineImage == null) {
            fragment.medicineImage = CommonUtils.decodeFileResized(params[0], 4, 320);
        }

        if (fragment.medicineImage != null) {
            fragment.medicineImage = CommonUtils.rotateBitmapByExif(params[0], fragment.medicineImage);
        }

        // Returns the path unchanged so onImageLoaded can pass it on to the save task.
        return params[0];
    }

    /**
     * 前台显示和后台逻辑启动
     */
    protected void onImageLoaded(String path) {
        super.onPostExecute(path);

        if (fragment.medicineImage != null) {
            MedicinesInfoItemView item = (MedicinesInfoItemView) fragment.medicineListView.getItemView(fragment.selectedIndex);
            if (item != null) {
                item.setImage(fragment.medicineImage);

                // Requests cancellation of any earlier save task that is not already cancelled
                // before the new task replaces it in decodeTask.
                if (fragment.decodeTask != null && !fragment.decodeTask.isCancelled()) {
                    fragment.decodeTask.cancel(true);
                }

                fragment.decodeTask = new ImageSaveTask(fragment);
                fragment.decodeTask.execute(path);
            }
        } else {
            fragment.dataManager.showToastWithType(fragment.getString(R.string.local_image_select_error), Toast.LENGTH_SHORT, CenterToastType.ALERT);
            ((BaseActivity) fragment.getActivity()).dismissShowingDialog();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return loadImage(params);
    }

    @Override
    protected void onPostExecute(String path) {
        onImageLoaded(path);
    }

}
