/*
 * Background thread behind ImageLoader.loadBitmap that finds a bitmap and posts it, possibly null,
 * to the handler as a message with what 0.
 */
package com.solvedor.virtualclinic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class LoadThread extends Thread {
	final ImageLoader owner;
	final Context context;
	final String cacheKey;
	final String imageUrl;
	final Handler handler;

	LoadThread(final ImageLoader owner, final Context context, final String cacheKey, final String imageUrl, final Handler handler) {
		this.owner = owner;
		this.context = context;
		this.cacheKey = cacheKey;
		this.imageUrl = imageUrl;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Lookup order is the disk cache by cacheKey, then a fetch using cacheKey, then a fetch
		// using imageUrl. Any fetched bitmap is written to disk under cacheKey and flushed so
		// later loads find it on disk.
		Bitmap bitmap = ImageCache.getInstance(this.context).getFromDisk(cacheKey);
		if (bitmap == null) {
			bitmap = owner.loadFromCache(this.context, cacheKey);
			if (bitmap != null) {
				ImageCache.getInstance(this.context).writeBitmapToDisk(cacheKey, bitmap);
				ImageCache.getInstance(this.context).flush();
			}
		}
		if (bitmap == null) {
			bitmap = owner.loadFromCache(this.context, imageUrl);
			if (bitmap != null) {
				ImageCache.getInstance(this.context).writeBitmapToDisk(cacheKey, bitmap);
				ImageCache.getInstance(this.context).flush();
			}
		}
		Message msg = this.handler.obtainMessage(0, bitmap);
		this.handler.sendMessage(msg);
	}
}
