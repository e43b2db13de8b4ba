/*
 * Queries the device's external image store for JPEG and PNG entries and appends the path of each
 * file that still exists to the static ImagePickerActivity.imagePaths list. It then binds that
 * list to the grid through a new ImagePickerAdapter. The progress dialog is opened before the
 * query and closed in handleResult, which runs even when the query returns no cursor.
 */
package com.solvedor.virtualclinic.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.solvedor.virtualclinic.apapter.ImagePickerAdapter;

import java.io.File;

class ImageScanTask extends AsyncTask<String, Integer, String> {
    final ImagePickerActivity activity;

    ImageScanTask(ImagePickerActivity activity) {
        super();
        this.activity = activity;
    }

    protected String runInBackground(String... params) {
        activity.showProgressDialog();
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = activity.getContentResolver();

        //1.只查询jpeg,png的图片
        //”?“ 表示占位符，将"image/jpeg", "image/png"依次查询
        Cursor cursor = mContentResolver.query(mImageUri, null,
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"},
                MediaStore.Images.Media.DATE_MODIFIED);


        // A null cursor ends the scan early; the grid is still bound to whatever imagePaths
        // already holds.
        if (cursor == null)
            return null;
        try {
        // Rows come in DATE_MODIFIED order, ascending by SQL default, so paths are appended oldest
        // first.
        while(cursor.moveToNext()) {
            //2.获取图片的路径
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            // Rows whose path is empty, or whose file is no longer on disk, are skipped.
            if(path != null && !path.isEmpty()) {
                File fileCheck = new File(path);
                // Each run appends to the static list, so a path found by two runs is listed
                // twice.
                if(fileCheck.exists())
                    ImagePickerActivity.imagePaths.add(path);
            }
        }
        } finally {
            // The finally block closes the cursor even if reading a column throws.
            cursor.close();
        }

        return null;
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);

        activity.dismissShowingDialog();
        // A new adapter is built over the same shared list each time the task completes.
        activity.imageAdapter = new ImagePickerAdapter(activity, ImagePickerActivity.imagePaths);//通知适配器，绑定数据
        activity.gridView.setAdapter(activity.imageAdapter);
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
