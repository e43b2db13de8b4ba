/*
 * Main-thread handler that turns a completed scan into the ScanBarCodeActivity's result.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 处理扫描完成的异步任务，避免handler对activity的隐式引用而产生内存泄露问题
 */
class ScanResultHandler extends Handler {

    WeakReference<ScanBarCodeActivity> activityRef;

    ScanResultHandler(ScanBarCodeActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        ScanBarCodeActivity activity = activityRef.get();
        // If the activity has already been collected, the message is dropped silently.
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            // Message code 19999 carries the scan in msg.obj, converted with toString. The
            // activity vibrates, returns the scan under "scan_result" with result code 1, and
            // finishes; other codes are ignored.
            case 19999:
                activity.vibrate();
                Intent intent = new Intent();
                intent.putExtra("scan_result", msg.obj.toString());
                activity.setResult(1, intent);
                activity.finish();
                break;
            default:
                break;
        }
    }
}
