/*
 * Puts a loaded bitmap into an image view: first the view in the adapter's gridView tagged with
 * the uri, else the one in imageCache under this callback's key. A null bitmap is ignored.
 */
package com.solvedor.virtualclinic.apapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.solvedor.virtualclinic.utils.OnBitmapLoadedListener;

class ImageLoadCallback implements OnBitmapLoadedListener {
	final ThumbnailAdapter adapter;
	final String key;

	ImageLoadCallback(ThumbnailAdapter adapter, String key) {
		this.adapter = adapter;
		this.key = key;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String uri) {
		ImageView imageView = (ImageView) adapter.gridView.findViewWithTag(uri);
		if (bitmap != null) {
			if (imageView != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				ImageView tempImageView = (ImageView) adapter.imageCache.get(key);
				tempImageView.setImageBitmap(bitmap);
			}
		}
	}
}
