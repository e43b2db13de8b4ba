/*
 * Handles double taps on the zoomable image by posting a ZoomAnimator2 that pivots on the tap
 * point. Below DOUBLE_TAP_SCALE it zooms in to that scale; otherwise it zooms back to initScale.
 */
package com.solvedor.virtualclinic.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ImageZoomGestureListener extends GestureDetector.SimpleOnGestureListener {

	final ImageZoomImageView zoomView;

	ImageZoomGestureListener(ImageZoomImageView zoomView) {
		super();
		this.zoomView = zoomView;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// isAutoScaling is set here and cleared by ZoomAnimator2 when it finishes, so a double tap
		// during an animation is ignored and does not start a second one.
		if (!this.zoomView.isAutoScaling) {
			float x1 = e.getX();
			float y1 = e.getY();
			float scale = this.zoomView.getScale();
			if (scale < ImageZoomImageView.DOUBLE_TAP_SCALE) {
				this.zoomView.postDelayed(new ZoomAnimator2(zoomView, ImageZoomImageView.DOUBLE_TAP_SCALE, x1, y1), 16);
				this.zoomView.isAutoScaling = true;
			} else {
				this.zoomView.postDelayed(new ZoomAnimator2(zoomView, zoomView.initScale, x1, y1), 16);
				this.zoomView.isAutoScaling = true;
			}
		}
		return true;
	}

}
