/*
 * Draws the crop-frame overlay: a translucent dark mask over everything outside a centred square,
 * plus a thin translucent white outline around the square. The square's width is the view width
 * minus the horizontal padding on each side. The vertical padding is recomputed on every draw so
 * that the square is centred vertically. ClipImageLayout sets the padding and passes the same
 * value to the zoomable image, so the frame marks the area that clip() returns.
 */
package com.solvedor.virtualclinic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 边框矩形
 */
public class ClipImageBorderView extends View {
    /**
     * 水平方向与View的边距
     */
    private int horizontalPadding;
    /**
     * 垂直方向与View的边距
     */
    private int verticalPadding;
    /**
     * 绘制的矩形的宽度
     */
    private int clipSize;

    /**
     * 边框颜色
     */
    private int borderColor = Color.parseColor("#88FFFFFF");
    /**
     * 边框宽度
     */
    private int borderWidth = 1;
    /**
     * This one paint is reused for both the fill pass and the outline pass, so its colour and
     * style are reset before each pass.
     */
    private Paint paint;

//    构造函数
    public ClipImageBorderView(Context context) {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Converts the 1 dp default into pixels, so a display density of 3 gives a 3 px outline.
        borderWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources()
                        .getDisplayMetrics());
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
//            clipSize是裁剪框的宽
            clipSize = getWidth() - horizontalPadding * 2;
//            verticalPadding = (控件的高 - 裁剪框的宽) / 2
            verticalPadding = (getHeight() - clipSize) / 2;
//            设置画笔的颜色
            paint.setColor(Color.parseColor("#88000000"));
//            设置颜色填充
            paint.setStyle(Paint.Style.FILL);
//        画长方形
//            左边外面的蒙层
            canvas.drawRect(0, 0, horizontalPadding, getHeight(), paint);// 左
//            右边外面的蒙层
            canvas.drawRect(getWidth() - horizontalPadding, 0, getWidth(),
                    getHeight(), paint);// 右
//            上边外面的蒙层
            canvas.drawRect(horizontalPadding, 0, getWidth() - horizontalPadding,
                    verticalPadding, paint);// 上
//            下边外面的蒙层
            canvas.drawRect(horizontalPadding, getHeight() - verticalPadding,
                    getWidth() - horizontalPadding, getHeight(), paint);// 下
//            画一个空心的外框
            paint.setColor(borderColor);
            paint.setStrokeWidth(borderWidth);
//            设置画一个空心的勾边
            paint.setStyle(Paint.Style.STROKE);
            // The outline is widened by borderWidth on the left and right so the stroke falls just
            // outside the clear square there. The top and bottom edges are not widened.
            canvas.drawRect(horizontalPadding - borderWidth, verticalPadding,
                    getWidth() - horizontalPadding + borderWidth, getHeight()
                            - verticalPadding, paint);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

//    set方法
    public void setHorizontalPadding(int mHorizontalPadding) {
        // No invalidate is called here, so a new value appears on the next draw.
        this.horizontalPadding = mHorizontalPadding;
    }

}
