/*
 * Receives a loaded thumbnail and puts it on the grid view tagged with the loaded url, or, when no
 * such view is found, on the view last bound to this callback's own path in ImagePickerAdapter. A
 * null bitmap is ignored.
 */
package com.solvedor.virtualclinic.apapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.solvedor.virtualclinic.utils.BitmapCallback;

class ThumbnailCallback implements BitmapCallback {

	final ImagePickerAdapter adapter;
	final String path;
	
	ThumbnailCallback(ImagePickerAdapter adapter, String path) {
		this.adapter = adapter;
		this.path = path;
	}

	@Override
	public void onBitmapLoaded(Bitmap bmp, String url) {
		ImageView i = (ImageView) adapter.activity.gridView.findViewWithTag(url);
		if(bmp != null) {
			if(i != null) {
				i.setImageBitmap(bmp);
			} else {
				ImageView iv = adapter.imageViewsByPath.get(path);
				iv.setImageBitmap(bmp);
			}
		}
	}
}
