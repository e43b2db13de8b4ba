/*
 * Decodes the image at the activity's imagePath for EditPhotoActivity and shares it through the
 * static cachedBitmap field, not through the task result. runInBackground returns null.
 * handleResult then reads the static field and either gives the bitmap to the clip layout or shows
 * a load-error toast.
 */
package com.solvedor.virtualclinic.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.YBToast;

class EditPhotoLoadTask extends AsyncTask<String, Integer, String> {
    final EditPhotoActivity activity;

    EditPhotoLoadTask(EditPhotoActivity activity) {
        super();
        this.activity = activity;
    }

    protected String runInBackground(String... params) {
        // When a decode returns null, it is retried at double and then quadruple the sample size.
        // For example, a sampleSize of 2 tries 2, then 4, then 8, and each step decodes a smaller
        // image.
        final Bitmap targetBitmap = CommonUtils.decodeFileWithSampleSize(activity.imagePath, activity.sampleSize);
        EditPhotoActivity.cachedBitmap = targetBitmap;
        if(EditPhotoActivity.cachedBitmap == null) {
            EditPhotoActivity.cachedBitmap = CommonUtils.decodeFileWithSampleSize(activity.imagePath, activity.sampleSize * 2);
        }
        if(EditPhotoActivity.cachedBitmap == null) {
            EditPhotoActivity.cachedBitmap = CommonUtils.decodeFileWithSampleSize(activity.imagePath, activity.sampleSize * 4);
        }
        if(EditPhotoActivity.cachedBitmap != null) {
            // EXIF rotation is applied only after a decode has succeeded, so a null bitmap is
            // never passed in.
            EditPhotoActivity.cachedBitmap = CommonUtils.rotateBitmapByExif(activity.imagePath, EditPhotoActivity.cachedBitmap);
        }
        return null;
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);

        // The String result is ignored; success is judged only by whether the static bitmap is
        // non-null.
        if(EditPhotoActivity.cachedBitmap != null) {
            activity.clipLayout.setImage(EditPhotoActivity.cachedBitmap);
        }
        else
            activity.dataManager.showToastWithType(activity.getString(R.string.error_in_image_loading),Toast.LENGTH_SHORT,
                    YBToast.CenterToastType.ALERT);

    }

    @Override
    protected String doInBackground(String... params) {
        return runInBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

}
