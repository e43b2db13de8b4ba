/*
 * Scans barcodes through the camera. A BarCodeScanner reports results to a ScanResultHandler bound
 * to this activity, and a CameraPreviewView is inserted beneath the layout's own controls. The
 * camera is opened and the preview started on every resume. On every pause the flash is switched
 * off and the camera is released. If starting the preview fails, a toast is shown and the activity
 * finishes. The back button closes the screen, and any other clicked view toggles the flash.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.net.BarCodeScanner;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.CameraPreviewView;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

public class ScanBarCodeActivity extends BaseActivity implements View.OnClickListener {
    private CameraPreviewView barCodeView = null;
    /**
     * Set true only after a successful resume, and vibrate does nothing before that.
     */
    private boolean cameraReady = false;
    private BarCodeScanner barCodeScanner = null;
    /**
     * Passed to the scanner in onCreate as the receiver of its results.
     */
    private final Handler scanHandler = new ScanResultHandler(this);
    private ImageButton backButton = null;
    private Button flashlightButton = null;
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new LoopCompletionListener(this);

    final void vibrate() {
        // The 200 ms vibration is skipped until the camera has started.
        if (cameraReady) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();

        // Keeps the display awake while this window is shown, so scanning is not cut off by screen
        // timeout.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_barcode_scan);
        barCodeScanner = new BarCodeScanner(ScanBarCodeActivity.this, scanHandler);
        barCodeView = new CameraPreviewView(this, barCodeScanner);
        FrameLayout barCodeLayout = (FrameLayout) findViewById(R.id.barcode_view);
        // Index 0 places the preview under the children the layout already has, so the back and
        // flash buttons stay on top.
        barCodeLayout.addView(barCodeView, 0);
        backButton = (ImageButton) findViewById(R.id.button_go_back);
        backButton.setOnClickListener(this);
        flashlightButton = (Button) findViewById(R.id.button_open_flash_light);
        flashlightButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ready stays false if openCamera fails, startPreview returns false or either one throws.
        // Each of these ends the activity.
        boolean ready = false;
        try {
            if (barCodeScanner.openCamera()) {
                ready = barCodeScanner.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!ready) {
            CommonUtils.showToast(ScanBarCodeActivity.this, getString(R.string.boot_camera_failed), 1, false,
                    CenterToastType.ALERT);
            finish();
        } else {
            cameraReady = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flash is turned off and its icon reset before the camera is released, so the next
        // resume starts with the flash off and a matching icon.
        barCodeScanner.setFlashOn(false);
        flashlightButton.setBackgroundResource(R.drawable.flash_light_off);

        barCodeScanner.releaseCamera();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_go_back) {
            this.finish();
        } else {
            // toggle the flash light
            if (barCodeScanner.isFlashOn()) {
                barCodeScanner.setFlashOn(false);
                flashlightButton.setBackgroundResource(R.drawable.flash_light_off);
            } else {
                barCodeScanner.setFlashOn(true);
                flashlightButton.setBackgroundResource(R.drawable.flash_light_on);
            }
        }
    }

    @Override
    public void clickButtonListener(String position) {
        super.clickButtonListener(position);
        // Only "back" closes the screen. Other tags get just the base handling.
        if (position.equals("back")) {
            finish();
        }
    }

}
