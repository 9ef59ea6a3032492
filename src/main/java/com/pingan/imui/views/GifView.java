/*
 * A plain View plus a Drawable that plays a GIF decoded by Movie. GifDrawable.fromFile returns
 * null when the file cannot be decoded. draw picks the frame from elapsed uptime modulo the
 * movie's duration and scales it to fit the bounds. After start, each draw requests the next one
 * through invalidateSelf, so the animation runs as a draw-and-invalidate loop that stop ends.
 */
package com.pingan.imui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放GIF的控件：GIF以GifDrawable作为背景设置进来（见AnimeUtils），由drawable自己逐帧刷新
 */
public class GifView extends View {

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 用Movie解码播放的GIF，居中等比缩放到自身区域内
     */
    public static class GifDrawable extends Drawable implements Animatable {

        private final Movie mMovie;
        /**
         * Uptime of the first draw, where 0 means not yet drawn. It is never reset, so after stop
         * and start the frame follows the time elapsed since the first draw instead of restarting
         * at the beginning.
         */
        private long mStartTime;
        private boolean mRunning;

        private GifDrawable(Movie movie) {
            mMovie = movie;
        }

        /**
         * 文件不是可解码的GIF时为null
         */
        public static GifDrawable fromFile(Resources res, String filePath) {
            Movie movie = filePath == null ? null : Movie.decodeFile(filePath);
            return movie == null ? null : new GifDrawable(movie);
        }

        @Override
        public void draw(Canvas canvas) {
            int w = mMovie.width();
            int h = mMovie.height();
            // A movie without a size cannot be scaled; a width or height of 0 would also divide by
            // zero in the scale below.
            if (w <= 0 || h <= 0) {
                return;
            }
            int duration = mMovie.duration();
            long now = SystemClock.uptimeMillis();
            if (mStartTime == 0) {
                mStartTime = now;
            }
            // Loops the position: with a duration of 1000 ms and 2500 ms elapsed, the time is 500.
            // A duration of 0 keeps the time at 0.
            mMovie.setTime(duration > 0 ? (int) ((now - mStartTime) % duration) : 0);
            // The smaller ratio fits the whole frame inside the bounds while keeping its aspect
            // ratio; for example, a 100x50 GIF in 300x300 bounds scales by 3.
            float scale = Math.min(getBounds().width() / (float) w, getBounds().height() / (float) h);
            int save = canvas.save();
            // Centres the scaled frame; in the example above, the 300x150 result is offset 75 px
            // down.
            canvas.translate(getBounds().left + (getBounds().width() - w * scale) / 2,
                    getBounds().top + (getBounds().height() - h * scale) / 2);
            canvas.scale(scale, scale);
            mMovie.draw(canvas, 0, 0);
            // Restoring to the saved count undoes the translate and scale before the caller draws
            // anything else.
            canvas.restoreToCount(save);
            if (mRunning) {
                // Requesting another draw from inside draw is what drives the animation; without
                // it only one frame would show.
                invalidateSelf();
            }
        }

        @Override
        public void start() {
            mRunning = true;
            // Invalidating here starts the loop, since draw only continues it once mRunning is
            // set.
            invalidateSelf();
        }

        @Override
        public void stop() {
            mRunning = false;
        }

        @Override
        public boolean isRunning() {
            return mRunning;
        }

        @Override
        public int getIntrinsicWidth() {
            return mMovie.width();
        }

        @Override
        public int getIntrinsicHeight() {
            return mMovie.height();
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
