/*
 * Turns the photo paths in the shared pending list into downscaled bitmaps in the background. Each
 * photo that loads is appended to the static bitmaps, photoPaths and uploadStates lists, with its
 * upload state set to WAITING. The lists end with a placeholder entry (a null bitmap and the path
 * "default"). That entry is removed before loading and added back afterwards, so it stays last.
 * When loading ends, the progress dialog is dismissed, the title bar buttons are set by list size,
 * and the grid adapter is refreshed.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

class MedicalReportImageLoadTask extends AsyncTask<String, Void, String> {

    final SOMedicalReportUploadImageActivity activity;

    MedicalReportImageLoadTask(SOMedicalReportUploadImageActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        activity.showProgressDialog();
        String result;
        try {
            // The placeholder pair is removed first so that new photos are added before it rather
            // than after it.
            SOMedicalReportUploadImageActivity.bitmaps.remove(null);
            SOMedicalReportUploadImageActivity.photoPaths.remove("default");
            for (String photoPath : SOMedicalReportUploadImageActivity.pendingPaths) {
                // If a decode returns null, it is retried with the limit doubled and then
                // quadrupled. For a limit of 500 the tries are 500, 1000 and 2000.
                Bitmap bitmap = CommonUtils.decodeFileResized(photoPath, activity.imageLimit, 160);
                if (bitmap == null) {
                    bitmap = CommonUtils.decodeFileResized(photoPath, activity.imageLimit * 2, 160);
                }
                if (bitmap == null) {
                    bitmap = CommonUtils.decodeFileResized(photoPath, activity.imageLimit * 4, 160);
                }
                if (bitmap != null) {
                    // EXIF rotation is applied only to a bitmap that decoded; the null check after
                    // it handles a rotation that returns null.
                    bitmap = CommonUtils.rotateBitmapByExif(photoPath, bitmap);
                }
                if (bitmap != null) {
                    // The bitmap, the path and the state bean are added together. The upload task
                    // reads bitmaps and uploadStates by the same index.
                    SOMedicalReportUploadImageActivity.bitmaps.add(bitmap);
                    SOMedicalReportUploadImageActivity.photoPaths.add(photoPath);

                    SOMedicalReportUploadImageActivity.UpLoadStateBean bean = activity.new UpLoadStateBean();
                    bean.setImagePath(photoPath);
                    bean.setState(SOMedicalReportUploadImageActivity.UPLOAD_STATES_BEAN.WAITING);
                    SOMedicalReportUploadImageActivity.uploadStates.add(bean);
                } else {
                    // A photo that fails all three decodes is skipped with a toast, and the loop
                    // goes on to the next path.
                    activity.userManager.showToastWithType(
                            activity.getString(R.string.err_image_load),
                            Toast.LENGTH_SHORT, CenterToastType.ALERT);
                }
            }
            // Placeholder entry kept at the end of the lists
            SOMedicalReportUploadImageActivity.bitmaps.add(null);
            SOMedicalReportUploadImageActivity.photoPaths.add("default");
            result = "";
        } catch (Exception e) {
            // Any exception makes the result null, which onPostExecute reports with a load-failure
            // toast.
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        activity.dismissShowingDialog();

        // A size of 1 means only the placeholder path is left. In that case the second call passes
        // false; otherwise it passes true.
        if (SOMedicalReportUploadImageActivity.photoPaths.size() == 1) {
            activity.titleBar.setButtonsEnabled(true, true);
            activity.titleBar.setButtonsEnabled(false, false);
        } else {
            activity.titleBar.setButtonsEnabled(true, true);
            activity.titleBar.setButtonsEnabled(true, false);
        }

        // The adapter is refreshed only on success; a null result shows a toast instead.
        if (s != null) {
            activity.adapter.notifyDataSetChanged();
        } else {
            activity.userManager.showToastWithType(
                    activity.getString(R.string.msg_image_load_fail),
                    Toast.LENGTH_SHORT, CenterToastType.ALERT);
        }
    }
}
