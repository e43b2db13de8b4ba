/*
 * Keeps decoded image files in memory under soft references keyed by path, so the runtime can
 * reclaim them when memory runs low.
 */
package com.solvedor.virtualclinic.utils;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache {
    HashMap<String, SoftReference<Bitmap>> cache = new HashMap<>();

    /**
     * Returns the bitmap at once while a live soft reference holds it. Otherwise it starts a new
     * decoding thread and returns null, and the bitmap arrives later through loadedCallback.
     * Repeated misses for the same url each start their own thread.
     */
    public Bitmap load(String url, BitmapCallback loadedCallback, int width) {
        if (cache.containsKey(url)) {
            SoftReference<Bitmap> soft = cache.get(url);
            if (soft != null) {
                Bitmap tmpBitmap = soft.get();
                if (tmpBitmap != null)
                    return tmpBitmap;
            }
        }

        BitmapLoadHandler handler = new BitmapLoadHandler(this, loadedCallback, url);
        BitmapLoadThread thread = new BitmapLoadThread(this, url, width, handler);
        thread.start();
        return null;
    }
}
