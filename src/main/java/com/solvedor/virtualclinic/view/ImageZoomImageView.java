/*
 * Shows a bitmap scaled to fit inside the view and centred, and hands every touch to a
 * GestureDetector driven by ImageZoomGestureListener. checkBorderAndCenter keeps an image larger
 * than the view against its edges and centres a smaller one. This class handles no drag or pinch
 * itself.
 */
package com.solvedor.virtualclinic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Full-screen image: fitted and centred, double tap zooms through ImageZoomGestureListener.
 */
public class ImageZoomImageView extends ImageView {

	static float DOUBLE_TAP_SCALE = 2.0f;

	float initScale = 1.0f;
	boolean isAutoScaling = false;
	final Matrix scaleMatrix = new Matrix();
	private GestureDetector gestureDetector;
	/**
	 * Kept because fit reads its size; an image set only through setImageBitmap is not refitted.
	 */
	private Bitmap bitmap;

	public ImageZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		gestureDetector = new GestureDetector(context, new ImageZoomGestureListener(this));
	}

	public void setImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		setImageBitmap(bitmap);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	// 缩放到适合View大小并居中
	private void fit() {
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		// Example: a 2160x1080 bitmap in a 1080x1920 view gets min(0.5, 1.78) = 0.5, so it shows
		// at 1080x540, centred vertically.
		initScale = Math.min(getWidth() * 1.0f / bw, getHeight() * 1.0f / bh);
		scaleMatrix.reset();
		scaleMatrix.postTranslate((getWidth() - bw) / 2f, (getHeight() - bh) / 2f);
		scaleMatrix.postScale(initScale, initScale, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(scaleMatrix);
	}

	public float getScale() {
		float[] values = new float[9];
		scaleMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	// 保持图片不离开边界，小于View时居中
	void checkBorderAndCenter() {
		if (getDrawable() == null) {
			return;
		}
		RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		scaleMatrix.mapRect(rect);
		int width = getWidth();
		int height = getHeight();
		float dx = 0;
		float dy = 0;
		if (rect.width() >= width) {
			// When the image is larger than the view, a gap at the left or right edge is closed by
			// shifting the image to that edge; the vertical case works the same way.
			if (rect.left > 0) dx = -rect.left;
			if (rect.right < width) dx = width - rect.right;
		} else {
			dx = width / 2f - rect.right + rect.width() / 2f;
		}
		if (rect.height() >= height) {
			if (rect.top > 0) dy = -rect.top;
			if (rect.bottom < height) dy = height - rect.bottom;
		} else {
			dy = height / 2f - rect.bottom + rect.height() / 2f;
		}
		scaleMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		// Returns true even when the detector ignores the event, so the view keeps receiving the
		// rest of the gesture.
		return true;
	}
}
