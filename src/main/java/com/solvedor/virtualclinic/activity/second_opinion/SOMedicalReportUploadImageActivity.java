/*
 * Shows the report images the user adds by camera or picker in a grid, then uploads them one at a
 * time and returns the chosen paths to the caller. The static lists photoPaths, bitmaps and
 * uploadStates are read by the same index for one image. photoPaths starts with a "default" entry
 * and bitmaps with a matching null, and onItemClick treats the last grid slot as the add tile.
 * MedicalReportImageLoadTask reads pendingPaths. uploadFrom finds the next image not yet uploaded
 * and starts a MedicalReportImageUploadTask for that index. When none remain, checkUploadFinished
 * either finishes with a result or restores the buttons for another try.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.activity.ImagePickerActivity;
import com.solvedor.virtualclinic.activity.ImageViewerActivity;
import com.solvedor.virtualclinic.api.BaseApi;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.apapter.UploadImageAdapter;
import com.solvedor.virtualclinic.entity.Model;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.utils.Constants;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @category 病例上传
 * @desc 管理病例上传时的图片列表
 */
public class SOMedicalReportUploadImageActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Static, so the lists outlive a re-created activity. onCreate keeps them only when state is
     * being restored, and onDestroy clears and nulls them. Each bean's position matches the
     * image's position in photoPaths and bitmaps.
     */
    static List<UpLoadStateBean> uploadStates = null;
    /**
     * Paths waiting for the load task. It is replaced by the launching intent's or the picker's
     * list, and cleared and refilled with the single file for a camera shot.
     */
    static ArrayList<String> pendingPaths = null;
    /**
     * Parallel to photoPaths; the placeholder slot holds null, so every recycle checks for null.
     */
    static ArrayList<Bitmap> bitmaps = null;
    static ArrayList<String> photoPaths = null;
    static ArrayList<String> chosenPaths = null;
    private GridView gridView = null;
    UserService userManager = null;
    int imageLimit = 1;
    TitleBar titleBar = null;
    private TextView progressText = null;
    UploadImageAdapter adapter;
    private MedicalReportImageUploadTask uploadTask = null;
    private Bundle savedState;
    /**
     * Set false when a run over all pending images starts, and true when a single failed image is
     * retried from a grid tap.
     */
    boolean isWaiting = false;
    /**
     * Number of images not yet uploaded when the current run began; it is the denominator of the
     * progress text.
     */
    private int uploadTotal = 0;

    public enum UPLOAD_STATES_BEAN {
        WAITING, UPLOADED, FAILED
    }

    /**
     * Non-static inner class, so each bean is tied to an activity instance. A new bean starts as
     * WAITING until an upload sets it otherwise.
     */
    public class UpLoadStateBean extends Model {
        private String imagePath;
        private UPLOAD_STATES_BEAN state = UPLOAD_STATES_BEAN.WAITING;

        public String getImagePath() {
            return imagePath;
        }

        public UPLOAD_STATES_BEAN getState() {
            return state;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setState(UPLOAD_STATES_BEAN state) {
            this.state = state;
        }
    }

    /**
     * 递归方式上传图片
     */
    void uploadFrom(int index){
        // Counts what this run has finished: the run's total minus the beans still not uploaded.
        // Example: 5 beans with 1 already uploaded gives uploadTotal 4; after 2 more succeed, 2
        // remain, so the text reads "2/4".
        int progress = uploadTotal -(uploadStates.size() - countUploaded());
        progressText.setText(getString(R.string.uploading) +progress+"/"+uploadTotal);
        // An index past the end, or only uploaded images from it on, means every image of this run
        // has been tried, so the run is closed and the result checked.
        if (index >= uploadStates.size()) {
            checkUploadFinished();
        } else {
            // Skips beans already uploaded and starts a task for the first other one at or after
            // index, then returns. This keeps only one upload task per call.
            for (int i = index; i < uploadStates.size(); i++) {
                if (uploadStates.get(i).getState() == UPLOAD_STATES_BEAN.UPLOADED) {
                    continue;
                } else {
                    this.uploadTask = new MedicalReportImageUploadTask(this);
                    this.uploadTask.execute(new Integer[]{i});
                    return;
                }
            }
            // Reached when every bean from index on is already uploaded.
            checkUploadFinished();
        }

    }

    /**
     * Removes the image from all three lists and refreshes the grid. The bean is matched by path;
     * the bitmap is matched by the path's position in photoPaths.
     */
    private void removeImage(String path) {
        UpLoadStateBean bean = findStateBean(path);
        if (bean != null) {
            uploadStates.remove(bean);
        }
        // The position is read before the path is removed, so that the bitmap at the same position
        // can be removed and recycled.
        int index = photoPaths.indexOf(path);
        if (index > -1) {
            photoPaths.remove(path);
            Bitmap bitmap = bitmaps.get(index);
            bitmaps.remove(index);
            if (bitmap != null) {
                bitmap.recycle();
            }
            // Only files under the upload directory, such as camera captures, are deleted from
            // disk; picked files stay where they are.
            if (path.contains(Constants.uploadDir)) {
                CommonUtils.deleteFile(path);
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * 查找图片路径对应的bean
     */
    private UpLoadStateBean findStateBean(String path) {
        UpLoadStateBean bean = null;
        for (int i = 0; i < uploadStates.size(); i++) {
            if (uploadStates.get(i).getImagePath().equals(path)) {
                bean = uploadStates.get(i);
                break;
            }
        }
        return bean;
    }

    /**
     * 检查上传结果，全部完成则返回上个页面
     */
    final void checkUploadFinished() {
        // Success needs every bean uploaded, including ones from earlier runs. The temporary
        // upload directory is then deleted, chosenPaths is returned under "chose_paths" with
        // result code 1, and the activity finishes.
        if (countUploaded() == uploadStates.size()) {
            CommonUtils.deleteFile(Constants.uploadDir);
            Intent i = new Intent();
            // Drops the placeholder so the path list holds only real images.
            photoPaths.remove("default");
            i.putExtra("chose_paths", chosenPaths);
            setResult(1, i);
            finish();
            userManager.showToastWithType(getString(R.string.upload_report_images_success), 1, YBToast.CenterToastType.OPTION_SUCCEED);
        } else {
            this.userManager.showToastWithType(getString(R.string.report_images_upload_failed), 0, YBToast.CenterToastType.ALERT);
            // Failure path: hides the progress, re-enables the title buttons and the adapter, and
            // waits for the user to retry.
            this.progressText.setVisibility(View.GONE);
            titleBar.setButtonsEnabled(true, true);
            titleBar.setButtonsEnabled(true, false);
            adapter.setMaxReached(false);
            // The right-hand label depends on whether any image has reached the server yet.
            if (countUploaded() == 0) {
                titleBar.setButtons(getString(R.string.txt_back), getString(R.string.txt_upload), -1, getString(R.string.txt_do_report_upload), -1);
            } else {
                titleBar.setButtons(getString(R.string.txt_back), getString(R.string.txt_upload), -1, getString(R.string.txt_exit), -1);
            }
        }
    }

    /**
     * 哪张图片等待上传中
     */
    private int findFirstPending() {
        // Returns the index of the first bean that is WAITING or FAILED, or -1 when every bean is
        // uploaded.
        int index = -1;
        for (int i = 0; i < uploadStates.size(); i++) {
            if (uploadStates.get(i).getState() != UPLOAD_STATES_BEAN.UPLOADED) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 已经上传完成的图片数量
     */
    private int countUploaded() {
        // Linear scan each time it is called; uploadFrom and checkUploadFinished call it on every
        // step.
        int uploaded = 0;
        for (int i = 0; i < uploadStates.size(); i++) {
            if (uploadStates.get(i).getState() == UPLOAD_STATES_BEAN.UPLOADED) {
                uploaded++;
            }
        }
        return uploaded;
    }

    @Override
    public void clickButtonListener(String buttonName) {
        super.clickButtonListener(buttonName);
        if (buttonName.equals("back")) {
            showNormalDialog(10021);
        } else if (buttonName.equals("exit_uploading")) {
            finish();
        } else if (buttonName.equals("take_photo")) {
            Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes to "interim" plus the current photoPaths size plus ".png" under
            // the upload directory. Example: the placeholder plus 2 images gives size 3 and the
            // file interim3.png. The directory is created first so the camera has somewhere to
            // write.
            File file = new File(Constants.uploadDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            //拍摄照片保存路径
            CommonUtils.deleteFile(Constants.uploadDir + "interim" + photoPaths.size() + ".png");
            // The old file is deleted first so that the existence check in onActivityResult sees
            // only a new capture. onActivityResult rebuilds the same name, so photoPaths must not
            // change in between.
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.uploadDir + "interim" + photoPaths.size() + ".png")));
            getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            startActivityForResult(getImageByCamera, 10001);

        } else if (buttonName.equals("get_photo")) {
            Intent intent = new Intent(this, ImagePickerActivity.class);
            // Passes the number of real images, leaving out the placeholder.
            intent.putExtra("chose_count", photoPaths.size() - 1);
            startActivityForResult(intent, 10002);
        } else if (buttonName.equals("upload")) {
            //检查网络连接
            if(!BaseApi.isNetworkConnected(this)){
                this.userManager.showToastWithType(getString(R.string.network_unavailable), 0, YBToast.CenterToastType.ALERT);
            } else {
                // A network with no Wi-Fi shows dialog 10017 instead of uploading. "goon" runs the
                // same start sequence without these checks.
                if (!com.solvedor.virtualclinic.api.UserService.isWifiConnected(this)) {
                    showNormalDialog(10017);
                } else {
                    isWaiting = false;
                    progressText.setVisibility(View.VISIBLE);
                    // The run's total is the count still pending, so images uploaded in an earlier
                    // run are not counted again.
                    uploadTotal = uploadStates.size() - countUploaded();
                    this.adapter.startUploading();
                    this.uploadFrom(this.findFirstPending());
                    titleBar.setButtonsEnabled(false, true);
                    titleBar.setButtonsEnabled(false, false);
                    adapter.setMaxReached(true);
                }
            }

        } else if (buttonName.equals("goon")) {
            isWaiting = false;
            progressText.setVisibility(View.VISIBLE);
            uploadTotal = uploadStates.size() - countUploaded();
            this.adapter.startUploading();
            this.uploadFrom(this.findFirstPending());
            titleBar.setButtonsEnabled(false, true);
            titleBar.setButtonsEnabled(false, false);
            adapter.setMaxReached(true);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While an upload task runs, keys go straight to the superclass. Otherwise a back-key
        // press goes to the same handling as the title bar's back button.
        if (uploadTask != null &&
                uploadTask.getStatus() == MedicalReportImageUploadTask.Status.RUNNING) {
            //正在上传图片时禁用硬件返回锁
            return super.dispatchKeyEvent(event);

        }else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            //自定义返回按钮功能
            clickButtonListener("back");
            return false;

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String path;
        switch (requestCode) {
            case 10001:
                //拍照返回
                path = Constants.uploadDir + "interim" + photoPaths.size() + ".png";
                // The file exists only if the camera wrote it, because the take_photo branch
                // deleted it beforehand. A cancelled capture with no images yet closes the screen.
                if (CommonUtils.fileExists(path)) {
                    pendingPaths.clear();
                    pendingPaths.add(path);
                    new MedicalReportImageLoadTask(this).execute();
                } else if(photoPaths.size() == 1){
                    finish();
                }
                break;
            case 10002:
                if (data != null) {
                    //相册拾取图片
                    pendingPaths = data.getStringArrayListExtra("paths");
                    // A null or empty picker result with only the placeholder present also closes
                    // the screen.
                    if (pendingPaths != null && pendingPaths.size() > 0) {
                        new MedicalReportImageLoadTask(this).execute();
                    }else if(photoPaths.size() == 1){
                        finish();
                    }
                } else if(photoPaths.size() == 1){
                    finish();
                }
                break;
            case 10003:
                if (data != null) {
                    String deletePath = data.getStringExtra("delete_path");
                    // The viewer returns the path to delete under "delete_path". Once only the
                    // placeholder is left, the title buttons are set for an empty grid.
                    if (!deletePath.isEmpty()) {
                        //移除图片
                        removeImage(deletePath);
                    }
                    if (photoPaths.size() == 1) {
                        titleBar.setButtonsEnabled(true, true);
                        titleBar.setButtonsEnabled(false, false);
                    }
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upload_medical_images);

        gridView = (GridView) this.findViewById(R.id.medical_images_grid_view);
        progressText = (TextView) findViewById(R.id.upload_medical_images_progress);
        titleBar = (TitleBar) this.findViewById(R.id.upload_medical_images_title_bar);
        titleBar.setClickListener(this, "back", "upload");
        titleBar.setButtons(getString(R.string.txt_back), getString(R.string.txt_upload), -1, getString(R.string.txt_goon_uploading), -1);
        savedState = savedInstanceState;
        // Fresh lists are built on first creation, or when the static lists were cleared by
        // onDestroy. The placeholder path and its null bitmap are added so the grid starts with
        // the add tile.
        if (savedInstanceState == null || bitmaps == null) {
            bitmaps = new ArrayList<Bitmap>();
            photoPaths = new ArrayList<String>();
            chosenPaths = new ArrayList<String>();
            uploadStates = new ArrayList<UpLoadStateBean>();
            pendingPaths = new ArrayList<String>();
            photoPaths.add("default");
            bitmaps.add(null);
        }

        adapter = new UploadImageAdapter(this, bitmaps, uploadStates);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        userManager = new UserService(this);

        // Paths passed in by the caller are loaded only on first creation; a restore reuses the
        // static lists.
        if (savedInstanceState == null) {
            ArrayList<String> paths = getIntent().getStringArrayListExtra("paths");
            if (paths != null && paths.size() > 0) {
                pendingPaths = paths;
                new MedicalReportImageLoadTask(this).execute();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            CommonUtils.deleteFile(Constants.uploadDir);
            // Recycles each held bitmap before the lists are cleared and nulled. Any exception
            // here is printed and does not stop destruction.
            for (Bitmap image : bitmaps) {
                if (image != null) {
                    image.recycle();
                }
            }

            bitmaps.clear();
            bitmaps = null;
            photoPaths.clear();
            photoPaths = null;
            if (pendingPaths != null) {
                pendingPaths.clear();
                pendingPaths = null;
            }

            if (SOMedicalReportUploadImageActivity.uploadStates != null) {
                SOMedicalReportUploadImageActivity.uploadStates.clear();
                SOMedicalReportUploadImageActivity.uploadStates = null;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int itemIndex, long id) {
        // Taps are ignored while an upload task runs.
        if (this.uploadTask != null && this.uploadTask.getStatus() == AsyncTask.Status.RUNNING) return;
        if (itemIndex == this.photoPaths.size() - 1) {
            // The add dialog opens only while fewer than nine real images are held.
            if (this.photoPaths.size() - 1 < 9) {
                showNormalDialog(10003);
            }
        } else if (this.uploadStates.get(itemIndex).getState() == UPLOAD_STATES_BEAN.WAITING) {
            // A waiting image opens in the viewer under request 10003, which can send back a path
            // to remove.
            Intent intent = new Intent(this, ImageViewerActivity.class);
            intent.putExtra("image_path", this.photoPaths.get(itemIndex));
            startActivityForResult(intent, 10003);
        } else if (this.uploadStates.get(itemIndex).getState() != UPLOAD_STATES_BEAN.UPLOADED) {

            // A failed image is retried by itself: it is reset to WAITING, the controls are
            // locked, and the progress is shown as "0/1".
            uploadStates.get(itemIndex).setState(UPLOAD_STATES_BEAN.WAITING);
            isWaiting = true;
            titleBar.setButtonsEnabled(false, true);
            titleBar.setButtonsEnabled(false, false);
            adapter.setMaxReached(true);
            adapter.notifyDataSetChanged();
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(getString(R.string.uploading) + "0/1");
            if (this.uploadTask != null && uploadTask.getStatus() == MedicalReportImageUploadTask.Status.RUNNING) {
                this.uploadTask.cancel(true);
            }

            this.uploadTask = new MedicalReportImageUploadTask(this);
            this.uploadTask.execute(new Integer[]{itemIndex});
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

}
