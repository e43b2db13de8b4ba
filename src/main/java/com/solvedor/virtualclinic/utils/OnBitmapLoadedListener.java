/*
 * Receives a loaded bitmap, possibly null, with the URL it was requested for.
 */
package com.solvedor.virtualclinic.utils;

import android.graphics.Bitmap;

public interface OnBitmapLoadedListener {
	void onBitmapLoaded(Bitmap bitmap, String url);
}
