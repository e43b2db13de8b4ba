/*
 * Double-tap handler for ClipZoomImageView: below doubleTapScale it animates up to that scale
 * around the tap point, otherwise back to initScale.
 */
package com.solvedor.virtualclinic.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
	final ClipZoomImageView zoomView;

	ZoomGestureListener(ClipZoomImageView view) {
		zoomView = view;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// ignore double taps while a zoom animation is running
		if (zoomView.isAutoScale) {
			return true;
		}
		float x = e.getX();
		float y = e.getY();
		if (zoomView.getScale() < ClipZoomImageView.doubleTapScale) {
			zoomView.postDelayed(new ZoomAnimator(zoomView, ClipZoomImageView.doubleTapScale, x, y), 16);
			// isAutoScale is set when the animator is posted and cleared by ZoomAnimator when it
			// finishes, so double taps in between are consumed and ignored.
			zoomView.isAutoScale = true;
		} else {
			zoomView.postDelayed(new ZoomAnimator(zoomView, zoomView.initScale, x, y), 16);
			zoomView.isAutoScale = true;
		}
		return true;
	}
}
