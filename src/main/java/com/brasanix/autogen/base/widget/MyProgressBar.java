/*
 * Animates by redrawing itself: each onDraw paints all twelve spokes, advances step by one and
 * schedules the next frame 80 ms later, so one full turn takes about 12 × 80 = 960 ms. If onDraw
 * returns early, because showing is false or the view has no size, no next frame is posted and the
 * spin pauses until something invalidates the view again.
 */
package com.brasanix.autogen.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small spinner: twelve spokes around the centre, the brightest one stepping round while the
 * bar is shown. It draws itself at whatever size its layout gives it.
 */
public class MyProgressBar extends View {

	private static final int SPOKES = 12;
	private static final long FRAME_DELAY = 80;

	private Paint paint;
	/**
	 * Index of the brightest spoke, from 0 to 11; it advances once per drawn frame.
	 */
	private int step = 0;
	private boolean showing = false;

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * With show true the bar spins from the start, without waiting for show().
	 */
	public MyProgressBar(Context context, boolean show) {
		super(context);
		init();
		if (show) {
			show();
		}
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.GRAY);
		// Round caps soften the ends of each spoke.
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * Makes the bar visible and starts the spin; it keeps turning as long as it is drawn.
	 */
	public void show() {
		showing = true;
		setVisibility(View.VISIBLE);
		// This triggers the first onDraw, which then keeps the frames coming.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!showing) {
			return;
		}
		int size = Math.min(getWidth(), getHeight());
		if (size <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float outer = size / 2f;
		// Spokes run from half the radius out to the edge; a 48 px view has outer 24 and inner 12.
		float inner = outer / 2f;
		// A twelfth of the size but at least 1 px, so tiny views still show spokes. Each line
		// stops one stroke width short of the edge, which keeps its round cap inside the view.
		paint.setStrokeWidth(Math.max(1f, size / 12f));

		// The spoke at step is opaque; each one behind it is fainter.
		for (int i = 0; i < SPOKES; i++) {
			// Counts how many steps ago spoke i was the bright one. Adding SPOKES keeps the
			// modulus non-negative; step 2 and i 5 give 9.
			int age = (step - i + SPOKES) % SPOKES;
			// Integer division takes the alpha from 255 at age 0 down to 255 - 2200 / 12 = 255 -
			// 183 = 72 at age 11.
			paint.setAlpha(255 - age * 200 / SPOKES);
			// save and restore keep each rotation from adding to the next one.
			canvas.save();
			canvas.rotate(i * 360f / SPOKES, cx, cy);
			canvas.drawLine(cx, cy - inner, cx, cy - outer + paint.getStrokeWidth(), paint);
			canvas.restore();
		}
		step = (step + 1) % SPOKES;
		postInvalidateDelayed(FRAME_DELAY);
	}

}
