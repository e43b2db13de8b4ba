/*
 * Animates ImageZoomImageView's matrix toward a target scale around a pivot, one fixed-factor step
 * every 16 ms. It then snaps to the exact target and clears isAutoScaling.
 */
package com.solvedor.virtualclinic.view;

class ZoomAnimator2 implements Runnable {

	private float zoomFactor;
	private float targetScale;
	private float pivotX;
	private float pivotY;

	final ImageZoomImageView zoomView;

	public ZoomAnimator2(ImageZoomImageView zoomView, float targetScale, float pivotX, float pivotY) {
		this.zoomView = zoomView;
		this.targetScale = targetScale;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		// Each frame scales by 1.07 or 0.93. Going from 1.0 to 2.0 takes 11 frames (1.07^11 ≈
		// 2.105), and the snap then scales by 2/2.105 ≈ 0.95.
		if (zoomView.getScale() < this.targetScale) {
			this.zoomFactor = 1.07f;
		} else {
			this.zoomFactor = 0.93f;
		}
	}

	@Override
	public void run() {
		this.zoomView.scaleMatrix.postScale(this.zoomFactor, this.zoomFactor, this.pivotX, this.pivotY);
		this.zoomView.checkBorderAndCenter();
		this.zoomView.setImageMatrix(this.zoomView.scaleMatrix);
		float scale = this.zoomView.getScale();
		boolean flag = false;
		if (this.zoomFactor < 1.0F) {
			flag = false;
			if (this.targetScale < scale) {
				flag = true;
			}
		}
		if (this.zoomFactor > 1.0F) {
			float target = this.targetScale;
			flag = false;
			if (scale < target) {
				flag = true;
			}
		}
		if (flag) {
			this.zoomView.postDelayed(this, 16);
		} else {
			// snap exactly to the target scale
			float ratio = this.targetScale / scale;
			this.zoomView.scaleMatrix.postScale(ratio, ratio, this.pivotX, this.pivotY);
			this.zoomView.checkBorderAndCenter();
			this.zoomView.setImageMatrix(this.zoomView.scaleMatrix);
			// Clearing the flag lets the next double tap start a new animation.
			this.zoomView.isAutoScaling = false;
		}
	}
}
