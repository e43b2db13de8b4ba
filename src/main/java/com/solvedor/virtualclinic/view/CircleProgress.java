/*
 * Draws a circular progress indicator as a full background ring with a white arc over it, sweeping
 * clockwise from the top in proportion to a value from 0 to 100. onMeasure takes the width as the
 * square's size and computes the arc rectangle, and onDraw uses both, so drawing depends on
 * measurement having run. setSubProgress clamps the value and invalidates the view to trigger a
 * redraw.
 */
package com.solvedor.virtualclinic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solvedor.virtualclinic.R;

/**
 * 圆圈进度
 *
 */
public class CircleProgress extends View {
    // 图像大小
    private int size = 0;
    // 起始角度
    private int startAngle = -90;
    // 弧
    private RectF arcBounds;
    /**
     * Stroke paint for the full background circle; its width and colour are set once in
     * initPaints.
     */
    private Paint bgPaint;
    /**
     * Stroke paint for the progress arc, drawn after the background so it sits on top.
     */
    private Paint progressPaint;
    // 进度
    private int subProgress;
    // 背景
    private int bgStrokeWidth = 8;
    // 进度
    private int progressStrokeWidth = 8;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    private void initPaints(Context context) {
        bgPaint = new Paint();
        // 抗锯齿
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(bgStrokeWidth);
        bgPaint.setColor(context.getResources().getColor(R.color.progressbar_background_color));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressStrokeWidth);
        progressPaint.setColor(context.getResources().getColor(R.color.white));

        arcBounds = new RectF();
    }

// getter和setter方法
    public int getSubProgress() {
        return subProgress;
    }

    /**
     * The sweep is 360 * subProgress / 100, so a value of 25 gives 90 degrees, drawn from -90
     * (twelve o'clock) to 0 (three o'clock).
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is the half-size minus the stroke width, which matches the arc rectangle's
        // inset: with size 100 the circle is centred at 50 with radius 42, and the arc bounds run
        // from 8 to 92, also radius 42, so the arc lies over the ring.
        canvas.drawCircle(size / 2, size / 2, size / 2 - bgStrokeWidth, bgPaint);
//        进度对应的扫过角度
        float sweepAngle = 360 * (subProgress / 100.0f);
        // 从-90度开始画,不使用圆心
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, progressPaint);
    }
//    MeasureSpec是View的一个内部类
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width is read, and that one value is requested for both dimensions, so the view
        // is square unless the height spec forces something smaller.
        size = MeasureSpec.getSize(widthMeasureSpec);

        setMeasuredDimension(resolveSize(size, widthMeasureSpec),
                resolveSize(size, heightMeasureSpec));

        arcBounds.set(bgStrokeWidth,
                bgStrokeWidth,
                size - bgStrokeWidth,
                size - bgStrokeWidth);
    }

    /**
     * Values are clamped after they are stored: 150 becomes 100 and -5 becomes 0, so the sweep
     * angle always stays between 0 and 360.
     */
    public synchronized void setSubProgress(int subProgress) {
        this.subProgress = subProgress;
        //后面这两个判断是为了防止传入的subProgress进度不在0-100间而导致出现bug
        if (this.subProgress < 0) {
            this.subProgress = 0;
        }

        if (this.subProgress > 100) {
            this.subProgress = 100;
        }

        // Schedules onDraw so the new sweep is shown.
        invalidate();
    }
}
