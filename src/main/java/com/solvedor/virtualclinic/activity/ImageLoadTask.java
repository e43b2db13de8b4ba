/*
 * Decodes the image at the activity's imagePath for ImageViewerActivity into the static
 * currentBitmap field, which handleResult then reads. If decoding fails, it keeps shrinking the
 * image through larger sample sizes and then applies EXIF rotation. If no bitmap results, the
 * viewer shows an error toast and closes itself. The String result always stays null.
 */
package com.solvedor.virtualclinic.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.BaseApi;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.YBToast;

class ImageLoadTask extends AsyncTask<String, Integer, String> {
    final ImageViewerActivity activity;

    ImageLoadTask(ImageViewerActivity activity) {
        super();
        this.activity = activity;
    }

    protected String runInBackground(String... params) {
        // The starting sample size comes from the activity's initialIndex field. Each retry
        // doubles it, e.g. 1, then 2, then 4, for at most three attempts.
        int sampleSize = activity.initialIndex;
        final Bitmap targetBitmap = CommonUtils.decodeFileWithSampleSize(activity.imagePath, sampleSize);
        ImageViewerActivity.currentBitmap = targetBitmap;
        if(ImageViewerActivity.currentBitmap == null) {
            sampleSize *= 2;
            ImageViewerActivity.currentBitmap = CommonUtils.decodeFileWithSampleSize(activity.imagePath, sampleSize);
        }
        if(ImageViewerActivity.currentBitmap == null) {
            sampleSize *= 2;
            ImageViewerActivity.currentBitmap = CommonUtils.decodeFileWithSampleSize(activity.imagePath, sampleSize);
        }
        // Rotation runs only on a successfully decoded bitmap.
        if(ImageViewerActivity.currentBitmap != null) {
            ImageViewerActivity.currentBitmap = CommonUtils.rotateBitmapByExif(activity.imagePath, ImageViewerActivity.currentBitmap);
        }
        return null;
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);

        if(ImageViewerActivity.currentBitmap != null) {
            activity.imageView.setImage(ImageViewerActivity.currentBitmap);
        }
        else {
            // The toast is shown through a new BaseApi built on the activity.
            new BaseApi(activity).showToastWithType(activity.getString(R.string.image_viewer_load_error),Toast.LENGTH_SHORT,
                    YBToast.CenterToastType.ALERT);
            // The viewer is closed because there is no image to display.
            activity.finish();
        }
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
