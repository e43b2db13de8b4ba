/*
 * Runnable that animates a ClipZoomImageView toward a target scale around a focus point, scaling
 * by 7% on each step and reposting itself every 16 ms until the target is passed.
 */
package com.solvedor.virtualclinic.view;

class ZoomAnimator implements Runnable {
	final ClipZoomImageView zoomView;
	private float targetScale;
	private float focusX;
	private float focusY;
	private float scaleStep;

	public ZoomAnimator(ClipZoomImageView view, float targetScale, float x,
			float y) {
		zoomView = view;

		this.targetScale = targetScale;
		this.focusX = x;
		this.focusY = y;

		// The direction is chosen once: below the target each step multiplies by 1.07, otherwise
		// by 0.93.
		if (view.getScale() < this.targetScale) {
			scaleStep = 1.07f;
		} else {
			scaleStep = 0.93f;
		}
	}

	@Override
	public void run() {
		zoomView.scaleMatrix.postScale(scaleStep, scaleStep, focusX, focusY);
		zoomView.constrainMatrix();
		zoomView.setImageMatrix(zoomView.scaleMatrix);

		final float tmpScale = zoomView.getScale();
		if ((scaleStep > 1.0f && tmpScale < targetScale)
				|| (scaleStep < 1.0f && targetScale < tmpScale)) {
			zoomView.postDelayed(this, 16);
		} else {
			// The last step overshoots, so a final ratio scales back to the target; at 2.10
			// heading for 2.0 it multiplies by about 0.952. Clearing isAutoScale lets a double tap
			// start a new animation.
			float refinement = targetScale / tmpScale;
			zoomView.scaleMatrix.postScale(refinement, refinement, focusX, focusY);
			zoomView.constrainMatrix();
			zoomView.setImageMatrix(zoomView.scaleMatrix);
			zoomView.isAutoScale = false;
		}
	}
}
