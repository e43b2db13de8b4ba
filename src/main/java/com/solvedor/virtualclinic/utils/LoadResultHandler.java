/*
 * Handler that passes the loaded bitmap, which is null if every source failed, together with its
 * URL to the listener. It runs on the thread whose Looper it was created on, which is the thread
 * that called loadBitmap.
 */
package com.solvedor.virtualclinic.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class LoadResultHandler extends Handler {
	final ImageLoader imageLoader;
	final OnBitmapLoadedListener listener;
	final String url;

	LoadResultHandler(final ImageLoader imageLoader, OnBitmapLoadedListener listener, String url) {
		this.imageLoader = imageLoader;
		this.listener = listener;
		this.url = url;
	}

	@Override
	public void handleMessage(Message msg) {
		listener.onBitmapLoaded((Bitmap)msg.obj,url);
	}
}
