/*
 * Delivers a background decode result to a BitmapCallback on the thread that created the handler.
 */
package com.solvedor.virtualclinic.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * The no-argument Handler constructor binds to the creating thread's Looper, so BitmapCache.load
 * must run on a thread that has one, such as the main thread.
 */
class BitmapLoadHandler extends Handler {
    final BitmapCache owner;
    final BitmapCallback callback;
    final String url;

    BitmapLoadHandler(BitmapCache owner, BitmapCallback callback, String url) {
        this.owner = owner;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj is null when decoding failed, so callbacks must accept a null bitmap.
        callback.onBitmapLoaded((Bitmap) msg.obj, url);
    }
}
