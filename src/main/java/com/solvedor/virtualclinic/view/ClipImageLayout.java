/*
 * Stacks a zoomable image view under the crop-frame overlay, with both filling the layout, and
 * keeps their horizontal padding equal so that the frame marks the crop area. clip() hands
 * cropping to the image view and retries with a lower-memory bitmap config if the first attempt
 * runs out of memory.
 */
package com.solvedor.virtualclinic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * 剪头像的View
 */
public class ClipImageLayout extends RelativeLayout {
    private ClipZoomImageView zoomImageView;
    private ClipImageBorderView borderView;
    private int horizontalPadding = 0;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        zoomImageView = new ClipZoomImageView(context);
        borderView = new ClipImageBorderView(context);

        android.view.ViewGroup.LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        this.addView(zoomImageView, lp);
        // The border view is added second so that it draws over the image.
        this.addView(borderView, lp);

        // 计算padding的px
        horizontalPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, horizontalPadding,
                getResources().getDisplayMetrics());
        zoomImageView.setHorizontalPadding(horizontalPadding);
        borderView.setHorizontalPadding(horizontalPadding);
    }

/**
 * Bitmap.Config有如下类型
 ALPHA_8代表8位Alpha位图
 ARGB_4444代表16位ARGB位图
 ARGB_8888代表32位ARGB位图
 RGB_565代表16位RGB位图
 **/
    public Bitmap clip() {
        Bitmap bitmap;
        try {
            bitmap = zoomImageView.clip(Bitmap.Config.ARGB_8888);
            return bitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // ARGB_4444 uses 2 bytes per pixel instead of 4, which halves the output's memory.
            // This second attempt is not inside a try, so a further OutOfMemoryError propagates to
            // the caller.
            bitmap = zoomImageView.clip(Bitmap.Config.ARGB_4444);
            return bitmap;
        }
    }

//    set方法
    public void setHorizontalPadding(int mHorizontalPadding) {
        // Stores the value and passes it to both children, so the frame and clip area stay matched.
        this.horizontalPadding = mHorizontalPadding;
        zoomImageView.setHorizontalPadding(horizontalPadding);
        borderView.setHorizontalPadding(horizontalPadding);
    }

    /**
     * Only the zoom view receives the image; the border view draws nothing from it.
     */
    public void setImage(Bitmap bitmap) {
        zoomImageView.setImageBitmap(bitmap);
    }
}
