/*
 * Memory LRU map from string keys to bitmaps. Each bitmap is sized by getByteCount, so the maxSize
 * passed in is a budget in bytes, not an entry count.
 */
package com.solvedor.virtualclinic.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {
	final ImageCache imageCache;

	BitmapLruCache(final ImageCache imageCache, int maxSize) {
		super(maxSize);
		this.imageCache = imageCache;
	}
	
	protected int getBitmapSize(String key, Bitmap bitmap) {
		return bitmap.getByteCount();
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return getBitmapSize(key, value);
	}
}
