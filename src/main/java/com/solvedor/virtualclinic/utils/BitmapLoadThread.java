/*
 * Decodes one image file away from the calling thread, stores it in the owning BitmapCache, then
 * posts the result to the handler for delivery.
 */
package com.solvedor.virtualclinic.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

class BitmapLoadThread extends Thread {
    final BitmapCache owner;
    final String url;
    /**
     * Passed to decodeFileResized as the target width, with a minimum sample size of 1.
     */
    final int sampleSize;
    final Handler handler;

    BitmapLoadThread(BitmapCache owner, String url, int sampleSize, Handler handler) {
        this.owner = owner;
        this.url = url;
        this.sampleSize = sampleSize;
        this.handler = handler;
    }

    @Override
    public void run() {
        Bitmap bitmap = CommonUtils.decodeFileResized(url, 1, sampleSize);
        // Stored before the message is sent, so a load for the same url made inside the callback
        // finds it unless the reference was cleared. A failed decode stores a reference to null,
        // which load treats as a miss.
        owner.cache.put(url, new SoftReference<>(bitmap));

        Message message = handler.obtainMessage(0, bitmap);
        handler.sendMessage(message);
    }
}
