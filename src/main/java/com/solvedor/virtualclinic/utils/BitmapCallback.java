/*
 * Receives a bitmap loaded by BitmapCache together with the url it was requested for.
 */
package com.solvedor.virtualclinic.utils;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap, String url);
}
