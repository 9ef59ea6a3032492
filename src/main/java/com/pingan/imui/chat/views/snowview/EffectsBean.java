/*
 * Holds one snowflake's bitmap, position and sideways drift, plus the size of the area it falls
 * in. move steps it down and sideways, and isValidPosition tells when it has left the area.
 */
package com.pingan.imui.chat.views.snowview;

import android.graphics.Bitmap;

/**
 * 下雪效果中的一片雪花：位置、所在区域大小和横向漂移速度
 */
public class EffectsBean {

	private Bitmap bitmap;
	private int x;
	private int y;
	private int viewWidth;
	private int viewHeight;
	/** 每次移动的横向偏移，负数向左 */
	private int xSpeed;

	public EffectsBean(Bitmap bitmap, int x, int y, int viewWidth, int viewHeight, int xSpeed) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.xSpeed = xSpeed;
	}

	/**
	 * 下落ySpeed像素，同时横向漂移xSpeed像素
	 */
	public void move(int ySpeed) {
		y += ySpeed;
		x += xSpeed;
	}

	/**
	 * 雪花还有一部分在区域内时为true
	 */
	public boolean isValidPosition() {
		int w = bitmap == null ? 0 : bitmap.getWidth();
		// A flake still counts while its top is above the bottom edge and it overlaps
		// horizontally; a 20 px flake at x = -15 still counts.
		return y < viewHeight && x + w > 0 && x < viewWidth;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
