/*
 * Plays a GIF file by redrawing itself. setMovieResource decodes the file into a Movie and resets
 * the start time, onMeasure sizes the view to the movie, and each onDraw picks the frame for the
 * elapsed time and stretches it to the view. While the view is visible, every draw schedules the
 * next one.
 */
package com.pingan.imui.chat.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放gif动画的View，动画由文件路径给出
 */
public class GifMovieView extends View {

	private Movie mMovie;
	/**
	 * 0 means not started yet; the first draw after a load stores the clock here.
	 */
	private long mMovieStart;

	public GifMovieView(Context context) {
		super(context);
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 读取gif文件并从头开始播放；文件无法解码时不显示内容
	 */
	public void setMovieResource(String path) {
		mMovie = Movie.decodeFile(path);
		mMovieStart = 0;
		// Layout is requested because the new movie may have a different size.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie != null && mMovie.width() > 0 && mMovie.height() > 0) {
			setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
					resolveSize(mMovie.height(), heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		int duration = mMovie.duration();
		// Elapsed time wraps at the duration, so a 1000 ms GIF shown for 2500 ms draws its frame
		// at 500 ms; a zero duration stays on the first frame.
		mMovie.setTime(duration > 0 ? (int) ((now - mMovieStart) % duration) : 0);
		// 按View大小缩放
		float scaleX = (float) getWidth() / mMovie.width();
		float scaleY = (float) getHeight() / mMovie.height();
		canvas.save();
		canvas.scale(scaleX, scaleY);
		mMovie.draw(canvas, 0, 0);
		canvas.restore();
		if (getVisibility() == VISIBLE) {
			invalidate();
		}
	}
}
