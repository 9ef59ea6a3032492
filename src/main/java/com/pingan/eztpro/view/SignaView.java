/*
 * Draws a three-by-three gesture-lock grid, records the circles the finger passes over, and hands
 * the finished pattern to an OnDrawLineListener as an MD5 hash. Touch events update the finger
 * position, and checkHit appends hit circles in order to selectedPoints. onDraw then draws the
 * segments between chosen circles, a live segment from the last circle to the finger while moving,
 * and the circle bitmaps on top. The host must set the listener before the first lift that has
 * circles selected. It resets or recolours the pattern through clearAllLine and setIsError.
 */
package com.pingan.eztpro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.pingan.eztpro.R;
import com.pingan.eztpro.util.MD5Util;
import com.pingan.eztpro.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码
 */
public class SignaView extends View {

    /**
     * Half the width of the ok bitmap; used both as the drawing offset and as the half-size of
     * each square hit box.
     */
    private int radius;//圆点半径

    private Bitmap okBitmap;
    private Bitmap errorBitmap;
    private Bitmap defaultBitmap;

    private static final int RADIUS = 30;
    private final float LINE_WIDTH = 36;

    /**
     * When true, chosen circles use the error bitmap and lines are drawn in the reddish colour;
     * set from outside through setIsError.
     */
    private boolean isError;

    /**
     * Last finger position; drawNowLine uses it as the free end of the live segment.
     */
    private int pointX;
    private int pointY;

    private Point[] points = new Point[9];

    /**
     * Chosen circles in the order touched, with no repeats, since checkHit skips circles already
     * in the list.
     */
    private List<Point> selectedPoints = new ArrayList<Point>();

    public int gestureType = 0;
    private static final int TYPE_UPDATE = 0;
    private static final int TYPE_ADD = 0;

    private String gestureStr1 = "";
    private String gestureStr2 = "";


    public SignaView(Context context) {
        super(context);
        initBitmap();
        initPoints();
    }

    public SignaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmap();
        initPoints();
    }

    public SignaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBitmap();
        initPoints();
    }

    private void initBitmap() {
        okBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gesture_ok);
        errorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gesture_error);
        defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gesture_default);
        radius = okBitmap.getWidth() / 2;
    }

    /**
     * Runs from each constructor after initBitmap, because the grid spacing depends on radius.
     */
    private void initPoints() {
        if (points[0] != null) {
            return;
        } else {
            points = new Point[9];
        }
        int x;
        int y;
        int i = 0;
        // The centre column sits at half the value ScreenUtils.getScreenWidthDpi returns.
        int pointx = ScreenUtils.getScreenWidthDpi(getContext())/2;

        for (int heightIndex = 0; heightIndex < 3; heightIndex ++) {
            // Rows and columns are three radii apart, and the top row sits three radii below the
            // top of the view. Columns run right to left, so index 1 is rightmost. With radius 40
            // and a centre of 300, row one is at y 120 with indices 1, 2, 3 at x 420, 300, 180;
            // rows two and three sit at y 240 and 360.
            y = (heightIndex + 1) * radius * 3;
            for (int widthIndex = 0; widthIndex < 3; widthIndex ++) {
                if (widthIndex == 2) {
                    x = pointx - radius * 3;
                } else if (widthIndex == 1) {
                    x = pointx;
                } else {
                    x = pointx + radius * 3;
                }
                points[i] = new Point(x, y, i + 1);
                i ++;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Lines are drawn before the circles, so the bitmaps cover the line ends at each circle
        // centre.
        drawLine(canvas, isError);
        if (isShowNowLine && selectedPoints.size() > 0) {
            drawNowLine(canvas, isError);
        }
        drawBg(canvas, isError);
    }


    public void setIsError(boolean isError) {
        this.isError = isError;
        postInvalidate();
    }

    private boolean isShowNowLine = false;

    /**
     * Called only while moving with at least one circle chosen, so get(size - 1) always has an
     * element.
     */
    private void drawNowLine(Canvas canvas, boolean isError) {
        Paint paint = new Paint();
        if (isError) {
            paint.setColor(Color.parseColor("#ffb5b2"));
        } else {
            paint.setColor(Color.parseColor("#8bc8ff"));
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(LINE_WIDTH);
        canvas.drawLine(selectedPoints.get(selectedPoints.size() - 1).x, selectedPoints.get(selectedPoints.size() - 1).y, pointX, pointY, paint);
    }

    private void drawBg(Canvas canvas, boolean isError) {
        Paint paint = new Paint();
        for (int i = 0; i < 9; i ++) {
            if (selectedPoints.contains(points[i])) {
                if (isError) {
                    canvas.drawBitmap(errorBitmap, points[i].x - radius, points[i].y - radius, paint);
                } else {
                    canvas.drawBitmap(okBitmap, points[i].x - radius, points[i].y - radius, paint);
                }
            } else {
                // The default bitmap is centred using the ok bitmap's half-width, so it lines up
                // only when both bitmaps have the same width.
                canvas.drawBitmap(defaultBitmap, points[i].x - okBitmap.getWidth() / 2, points[i].y - okBitmap.getWidth() / 2, paint);
            }
        }
    }

    private void drawLine(Canvas canvas, boolean isError) {
        int size = selectedPoints.size();
        Paint paint = new Paint();
        if (isError) {
            paint.setColor(Color.parseColor("#ffb5b2"));
        } else {
            paint.setColor(Color.parseColor("#8bc8ff"));
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(LINE_WIDTH);

        // Joins each chosen circle to the next one; n chosen circles give n - 1 segments.
        for (int i = 0; i < size; i ++) {
            if (i + 1 < size) {
                canvas.drawLine(selectedPoints.get(i).x, selectedPoints.get(i).y, selectedPoints.get(i + 1).x, selectedPoints.get(i + 1).y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                pointX = (int) event.getX();
                pointY = (int) event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // The live segment only appears after a move, so a bare tap draws no line.
                isShowNowLine = true;
                pointX = (int) event.getX();
                pointY = (int) event.getY();
                checkHit(pointX, pointY);
                break;

            case MotionEvent.ACTION_UP:
                isShowNowLine = false;
                // One to three circles are rejected: the pattern is cleared and error is called.
                // An empty selection calls neither listener method.
                if (selectedPoints.size() > 0 && selectedPoints.size() < 4) {
                    Toast.makeText(getContext(), "密码必须大于4位", Toast.LENGTH_LONG).show();
                    clearAllLine();
                    onDrawLineListener.error();
                } else if (selectedPoints.size() > 0) {
                    int size = selectedPoints.size();
                    StringBuffer sb = new StringBuffer();
                    // Each circle index is followed by a comma, so circles 1, 2, 3, 6 become
                    // "1,2,3,6," before hashing. The selection is kept after success, so the host
                    // must clear it.
                    for (int i = 0; i < size; i++) {
                        sb.append(selectedPoints.get(i).index + ",");
                    }
                    String str = MD5Util.GetMD5Code(sb.toString());
                    onDrawLineListener.success(str);
                }
                break;
        }
        // Redraws after every event so the live segment follows the finger.
        postInvalidate();
        return super.onTouchEvent(event);
    }

    public void clearAllLine() {
        selectedPoints.clear();
        postInvalidate();
    }

    /**
     * 检查是否落到某个园内
     * @param pointX
     * @param pointY
     */
    private boolean checkHit(int pointX, int pointY) {
        // Hit boxes are squares of side 2 × radius around each centre. At most one new circle is
        // added per call: the first unchosen one in index order.
        boolean isHit = false;
        for (int i = 0; i < 9; i ++) {
            if (pointX <= points[i].x + radius &&
                    pointX >= points[i].x - radius &
                            pointY <= points[i].y + radius &&
                    pointY >= points[i].y - radius) {
                if (selectedPoints.contains(points[i])) {
                    //落点在之前已经记录的点内，不做操作
                } else {
                    isHit = true;
                    selectedPoints.add(points[i]);
                    break;
                }
            }
        }
        return isHit;
    }

    private OnDrawLineListener onDrawLineListener;

    public void setOnDrawLineListener(OnDrawLineListener onDrawLineListener) {
        this.onDrawLineListener = onDrawLineListener;
    }

    public interface OnDrawLineListener {
        void success(String password);
        void error();
    }

    /**
     * index runs from 1 to 9 and is the value written into the hashed pattern; x and y are the
     * view coordinates of the centre.
     */
    private class Point {

        public static final int STATE_SELECTED = 1;
        public static final int STATE_UNSELECTED = 0;

        public int x;
        public int y;

        public int index;

        public int state;

        public Point(int x, int y, int index) {
            this.x = x;
            this.y = y;
            this.index = index;
        }
    }
}
