/*
 * Draws one balloon that rises while it shrinks and then starts over. Each draw call moves the
 * sprite up, scales and places the bitmap through its matrix, and on a reset calls the engine's
 * changeBaloon.
 */
package com.zalvetro.balloonslivewallpaperfree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;

import java.util.Random;

public class Sprite {
	private Handler handler;
	int x = 0;
	int y = 0;
	/**
	 * The scale starts at 1 rather than at the w and h passed in, so initialWidth and
	 * initialHeight only take effect after the first reset.
	 */
	float height = 1;
	float width = 1;
	int xVelocity;
	int yVelocity;
	Bitmap bmp, backGround;
	MainActivity.MyWallpaperEngine engine;
	int initialY=0,initialX=0;
	float initialHeight,initialWidth;
	Paint paint;
	String balloonStyle;
	Context context;
	Matrix matrix;

	/**
	 * Leaves matrix, paint and engine null. Only the full constructor prepares a sprite for
	 * draw.
	 */
	public Sprite(MainActivity.MyWallpaperEngine engine, Bitmap bitmap) {
	}

	public Sprite(MainActivity.MyWallpaperEngine engine, Context context,Bitmap bmp,
			Bitmap backGround, int x, int y, int xVelocity, int yVelocity,
			float w, float h, String balloonStyle) {

		this.engine = engine;
		this.bmp = bmp;
		this.backGround = backGround;
		this.x = x;
		this.y = y;
		this.initialX = x;
		this.initialY = y;
		this.xVelocity = xVelocity;
		this.yVelocity = yVelocity;
		this.initialWidth = w;
		this.initialHeight = h;
		this.balloonStyle = balloonStyle;

		this.paint = new Paint();
		this.matrix = new Matrix();
		matrix.setScale(width, height);
		this.handler = new Handler();
		this.context = context;

	}

	public void draw(Canvas canvas) {

		// The balloon rises while shrinking; once fully shrunk it restarts
		// from its initial position with new random velocities.
		if (height >= 0 || width >= 0) {
			y = y - yVelocity;

		} else {
			Random rn = new Random();
			// nextInt(2) + 1 gives a rise speed of 1 or 2 pixels per call.
			xVelocity = rn.nextInt(2) + 1;
			yVelocity = rn.nextInt(2) + 1;
			x = initialX;
			y = initialY;
			width = initialWidth;
			height = initialHeight;
			engine.changeBaloon();
		}

		matrix.setScale(width, height);
		matrix.postTranslate(x, y);

		// From a scale of 1, about 667 calls make it negative, and the next call resets. The scale
		// is set before this decrement, so the reset frame draws at the full initial size.
		width -= 0.0015F;
		height -= 0.0015F;

		canvas.drawBitmap(bmp, matrix, null);

	}

}
