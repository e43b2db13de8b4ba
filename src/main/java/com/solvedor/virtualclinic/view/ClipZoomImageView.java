/*
 * Lets the user pan and zoom an image behind a square crop box, whose side is the view width minus
 * twice horizontalPadding, centred in the view. fit scales the image to just cover the box.
 * Pinching, dragging and the gestures handed to ZoomGestureListener act on scaleMatrix, and
 * constrainMatrix then shifts the image so the box stays covered. clip renders the view and cuts
 * out that square.
 */
package com.solvedor.virtualclinic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片，图片始终盖住中间的裁剪框
 */
public class ClipZoomImageView extends ImageView {

	static float doubleTapScale = 2.0f;

	/**
	 * The scale at which the image just covers the crop box; pinch zoom never goes below it.
	 */
	float initScale = 1.0f;
	boolean isAutoScale = false;
	final Matrix scaleMatrix = new Matrix();
	private int horizontalPadding;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	private float lastX;
	private float lastY;
	private int lastPointerCount;

	public ClipZoomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		gestureDetector = new GestureDetector(context, new ZoomGestureListener(this));
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// Example: at scale 1.2 with initScale 1.0, a pinch factor of 0.5 would give 0.6,
				// so the factor becomes 1.0/1.2 and the scale lands on exactly 1.0.
				if (getScale() * factor < initScale) {
					factor = initScale / getScale();
				}
				scaleMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				constrainMatrix();
				setImageMatrix(scaleMatrix);
				return true;
			}
		});
	}

	public void setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Runs after super so that fit measures the new drawable.
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	// 缩放到刚好盖住裁剪框并居中
	private void fit() {
		// The width is 0 before layout; onSizeChanged calls fit again once the view has a size.
		if (getDrawable() == null || getWidth() == 0) {
			return;
		}
		int dw = getDrawable().getIntrinsicWidth();
		int dh = getDrawable().getIntrinsicHeight();
		int side = getWidth() - horizontalPadding * 2;
		// Example: a width of 1080 and padding of 40 give a side of 1000; a 2000x1000 image gets
		// max(0.5, 1.0) = 1.0, so its shorter side fills the box.
		initScale = Math.max(side * 1.0f / dw, side * 1.0f / dh);
		scaleMatrix.reset();
		scaleMatrix.postTranslate((getWidth() - dw) / 2f, (getHeight() - dh) / 2f);
		scaleMatrix.postScale(initScale, initScale, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(scaleMatrix);
	}

	public float getScale() {
		float[] values = new float[9];
		scaleMatrix.getValues(values);
		// The x scale equals the zoom because this class only posts scales and translations.
		return values[Matrix.MSCALE_X];
	}

	// 图片不能离开裁剪框；比View小的方向居中
	void constrainMatrix() {
		if (getDrawable() == null) {
			return;
		}
		RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		scaleMatrix.mapRect(rect);
		int width = getWidth();
		int height = getHeight();
		// Example: a height of 1600 and a box side of 1000 give 300, so the box spans y 300 to
		// 1300.
		int verticalPadding = (height - (width - horizontalPadding * 2)) / 2;
		float dx = 0;
		float dy = 0;
		if (rect.width() >= width - horizontalPadding * 2) {
			if (rect.left > horizontalPadding) dx = horizontalPadding - rect.left;
			if (rect.right < width - horizontalPadding) dx = width - horizontalPadding - rect.right;
		} else {
			// Moves the image centre onto the view centre: half the width minus the centre x of
			// the mapped rect.
			dx = width / 2f - rect.right + rect.width() / 2f;
		}
		if (rect.height() >= height - verticalPadding * 2) {
			if (rect.top > verticalPadding) dy = verticalPadding - rect.top;
			if (rect.bottom < height - verticalPadding) dy = height - verticalPadding - rect.bottom;
		} else {
			dy = height / 2f - rect.bottom + rect.height() / 2f;
		}
		scaleMatrix.postTranslate(dx, dy);
	}

	public Bitmap clip(Bitmap.Config config) {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), config);
		draw(new Canvas(bitmap));
		int side = getWidth() - horizontalPadding * 2;
		// Cuts the crop box out of the rendered view, at x = horizontalPadding and y = (height -
		// side) / 2.
		return Bitmap.createBitmap(bitmap, horizontalPadding, (getHeight() - side) / 2, side, side);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		scaleDetector.onTouchEvent(event);
		float x = 0;
		float y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		// A change in the number of fingers moves the averaged point, so the anchor is reset to
		// keep the image from jumping.
		if (count != lastPointerCount) {
			lastX = x;
			lastY = y;
			lastPointerCount = count;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE && !isAutoScale) {
			scaleMatrix.postTranslate(x - lastX, y - lastY);
			constrainMatrix();
			setImageMatrix(scaleMatrix);
			lastX = x;
			lastY = y;
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// The reset makes the next gesture re-anchor on its first event.
			lastPointerCount = 0;
		}
		return true;
	}
}
