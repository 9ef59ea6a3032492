/*
 * Draws a circular progress ring that is 80 dp square unless the parent limits it. setProgress
 * clamps and stores the value and schedules a redraw. onDraw paints a grey ring, an orange arc
 * running clockwise from the top over progress/100 of the circle, and the percentage in white at
 * the centre.
 */
package com.pingan.imui.views.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：灰色圆环上按进度（0-100）画出彩色圆弧，中间显示百分比
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置进度，超出0-100的值按边界处理，可在任意线程调用
     */
    public void setProgress(int progress) {
        // Clamps to the range; for example, 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(MAX, progress));
        // postInvalidate, unlike invalidate, may be called from threads other than the UI thread.
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        // resolveSize keeps the 80 dp default unless the parent fixes or caps the size; for
        // example, AT_MOST 60 px gives 60.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 6 * getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // A stroke is centred on the circle's path, so subtracting its width keeps the ring inside
        // the view.
        float radius = Math.min(cx, cy) - stroke;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, mPaint);

        mPaint.setColor(Color.parseColor("#FF6600"));
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // -90 degrees starts the arc at twelve o'clock, and the sweep is 360*progress/100; for
        // example, 25 gives 90 degrees, a quarter turn clockwise.
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(radius / 2);
        mPaint.setColor(Color.WHITE);
        // drawText places text by its baseline, so moving the baseline down by radius/6 roughly
        // centres the digits vertically.
        canvas.drawText(mProgress + "%", cx, cy + radius / 6, mPaint);
    }
}
