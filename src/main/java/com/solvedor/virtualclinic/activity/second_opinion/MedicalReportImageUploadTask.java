/*
 * Uploads one image, chosen by its index in the shared lists, and then chains to the next one. In
 * the background it saves the full image bytes under a newly generated file name. Only if that
 * succeeds does it save a JPEG thumbnail of the in-memory bitmap under "thumb_" plus the same
 * name, and then write the thumbnail to the disk cache. An empty string means success at each
 * step. onPostExecute records the outcome in the state bean and then either starts the next index
 * or asks the activity to check whether all uploads are finished.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.os.AsyncTask;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.utils.ImageCache;
import com.solvedor.virtualclinic.utils.ImageLoader;

class MedicalReportImageUploadTask extends AsyncTask<Integer, Void, String> {

    final SOMedicalReportUploadImageActivity activity;

    /**
     * These are captured in doInBackground and read again in onPostExecute, which runs after it.
     */
    private int index = -1;
    private SOMedicalReportUploadImageActivity.UpLoadStateBean stateBean;

    private String fileName;

    MedicalReportImageUploadTask(SOMedicalReportUploadImageActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Integer... params) {
        // The network-error message is the default, so when offline it is returned as is and
        // onPostExecute marks the image FAILED.
        String result = activity.getString(R.string.err_net_connection);
        index = params[0];
        stateBean = SOMedicalReportUploadImageActivity.uploadStates.get(index);
        if (activity.userManager.isNetworkConnected(activity)) {
            fileName = CommonUtils.generateImageFileName();
            result = ImageLoader.getInstance().saveBytes(activity,
                    fileName,
                    CommonUtils.loadImageBytes(stateBean.getImagePath(), true));
            // The thumbnail is saved only after the full image succeeded. Its own result then
            // replaces the result of the full-image save.
            if (result.equals("")) {
                result = ImageLoader.getInstance().saveBytes(activity,
                        "thumb_" + fileName,
                        CommonUtils.compressToJpeg(SOMedicalReportUploadImageActivity.bitmaps.get(index)));
                if (result.equals("")) {
                    // The cache is flushed only when the disk write reports true. The cache
                    // outcome never changes the returned result.
                    if (ImageCache.getInstance(activity).writeBitmapToDisk("thumb_" + fileName, SOMedicalReportUploadImageActivity.bitmaps.get(index))) {
                        ImageCache.getInstance(activity).flush();
                    }
                }
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (s.equals("")) {
            // The generated server-side file name is recorded here, not the local photo path.
            SOMedicalReportUploadImageActivity.chosenPaths.add(fileName);
            stateBean.setState(SOMedicalReportUploadImageActivity.UPLOAD_STATES_BEAN.UPLOADED);
        } else {
            stateBean.setState(SOMedicalReportUploadImageActivity.UPLOAD_STATES_BEAN.FAILED);
        }
        activity.adapter.notifyDataSetChanged();
        // While isWaiting is false, the upload chains on: finishing index 2 starts uploadFrom(3).
        // Otherwise only the completion check runs.
        if (!activity.isWaiting) {
            activity.uploadFrom(index + 1);
        } else {
            activity.checkUploadFinished();
        }
    }
}
