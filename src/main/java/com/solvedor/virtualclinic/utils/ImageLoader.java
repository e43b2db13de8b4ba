/*
 * Asynchronous bitmap loader shared as a lazily created instance. loadBitmap starts a LoadThread
 * that checks the disk cache and fetches through OssClient, and a LoadResultHandler then hands the
 * result to the listener. saveBytes passes raw bytes to OssClient.uploadImage and returns its
 * string.
 */
package com.solvedor.virtualclinic.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageLoader {
    private static ImageLoader instance = null;

	final Bitmap loadFromCache(Context context, String url) {
        Bitmap result = OssClient.getInstance(context).downloadBitmap(context, url);
        return result;
	}
	
	public static ImageLoader getInstance() {
        if (instance == null)
            instance = new ImageLoader();
        return instance;
    }
	
    public Bitmap loadBitmap(final Context context, final String cacheKey, final String url, OnBitmapLoadedListener listener) {
    	LoadResultHandler handler = new LoadResultHandler(this,listener,url);
    	LoadThread thread = new LoadThread(this,context,cacheKey,url,handler);
    	thread.start();
    	// Always null. The bitmap arrives later through the listener.
    	return null;
    }

	public String saveBytes(Context context, String objectKey, byte[] buffer) {
		return OssClient.getInstance(context).uploadImage(context,objectKey,buffer);
	}
}
