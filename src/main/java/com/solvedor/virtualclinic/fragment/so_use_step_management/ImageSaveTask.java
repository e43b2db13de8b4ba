/*
 * Uploads the image at params[0] under a newly generated key and, when that succeeds, uploads and
 * caches a JPEG thumbnail of the fragment's medicineImage under "thumb_" plus the key. The result
 * is the empty string on success; otherwise it is the upload's message or, with no network, the
 * server-error text. On the main thread the selected medicine row gets the key as its image tag on
 * success, or a placeholder and an alert on failure, and in both cases the fragment is refreshed
 * and the dialog opened by ImageLoadTask is closed.
 */
package com.solvedor.virtualclinic.fragment.so_use_step_management;

import android.os.AsyncTask;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.api.SecondOpinionApi;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.utils.Constants;
import com.solvedor.virtualclinic.utils.ImageCache;
import com.solvedor.virtualclinic.utils.ImageLoader;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;
import com.solvedor.virtualclinic.view.start_to_use_so.MedicinesInfoItemView;

/**
 * 异步任务，将图片上传至服务器
 */
class ImageSaveTask extends AsyncTask<String, Void, String> {

    final SOUseStep5Fragment fragment;

    /**
     * Set in the background step and read in showSaveResult, which only uses it when the upload
     * returned the empty string, the case in which it has been set.
     */
    private String thumbKey;

    ImageSaveTask(SOUseStep5Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 后台逻辑
     */
    protected String saveThumbnail(String... params) {
        String result = fragment.getString(R.string.server_error);
        if (SecondOpinionApi.isNetworkConnected(fragment.getActivity())) {
            thumbKey = CommonUtils.generateImageFileName();
            byte[] imageBytes = CommonUtils.loadImageBytes(params[0], true);

            // 存在图片服务器上
            result = ImageLoader.getInstance().saveBytes(fragment.getActivity(),
                    thumbKey, imageBytes);

            // 上传成功，缓存到本地
            if (result.equals("")) {
                byte[] thumbBytes = CommonUtils.compressToJpeg(fragment.medicineImage);
                // Both the thumbnail upload and the disk write must succeed before the cached copy
                // replaces medicineImage; their failure does not change the result, which reflects
                // only the first upload.
                if (ImageLoader.getInstance().saveBytes(fragment.getActivity(),
                        "thumb_" + thumbKey, thumbBytes).equals("")
                        && ImageCache.getInstance(fragment.getActivity()).writeBitmapToDisk(
                        "thumb_" + thumbKey, fragment.medicineImage)) {
                    ImageCache.getInstance(fragment.getActivity()).flush();
                    fragment.medicineImage = ImageCache.getInstance(fragment.getActivity()).get(
                            "thumb_" + thumbKey);
                }

                // 如果是本地拍的照片，需要删除
                if (params[0].equals(Constants.takePicturePath)) {
                    CommonUtils.deleteFile(params[0]);
                }
            }
        }
        return result;
    }

    /**
     * 前台显示
     */
    protected void showSaveResult(String result) {
        super.onPostExecute(result);
        MedicinesInfoItemView item = (MedicinesInfoItemView) fragment.medicineListView.getItemView(fragment.selectedIndex);
        if (result.equals("")) {
            if (item != null) {
                item.setImageTag(thumbKey);
            }
        } else {
            if (item != null) {
                item.showPlaceholder();
            }
            fragment.dataManager.showToastWithType(fragment.getString(R.string.share_confirm_choose_error), Toast.LENGTH_SHORT, CenterToastType.ALERT);
        }

        fragment.refreshAfterEdit();

        ((BaseActivity) fragment.getActivity()).dismissShowingDialog();
    }

    @Override
    protected String doInBackground(String... params) {
        return saveThumbnail(params);
    }

    @Override
    protected void onPostExecute(String result) {
        showSaveResult(result);
    }
}
