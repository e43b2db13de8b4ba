package com.solvedor.virtualclinic.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Entries are weighed by Bitmap.getByteCount, so maxSize counts bytes, not entries.
 */
class BitmapLruCache extends LruCache<String, Bitmap> {
	final ImageCache outer;

	BitmapLruCache(final ImageCache outer, int maxSize) {
		super(maxSize);
		this.outer = outer;
	}
	
	protected int getBitmapSize(String key, Bitmap bitmap) {
		return bitmap.getByteCount();
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return getBitmapSize(key, value);
	}
}
