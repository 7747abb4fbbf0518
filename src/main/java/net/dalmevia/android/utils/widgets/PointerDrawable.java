/*
 * Draws a pointer: a thin, faint vertical line over the full canvas height with a filled circle in
 * the given colour on it, both placed from 46 percent of the canvas width.
 */
package net.dalmevia.android.utils.widgets;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public final class PointerDrawable extends Drawable {
	/** Pointer color */
	private final int color;
	
	/** Drawing stuff */
	private final Paint paint;

	public PointerDrawable(int color) {
		this.color = color;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
	}
	
	@Override
	public final void draw(Canvas canvas) {
		// A 200-wide canvas gives 92: the line spans x 91 to 93 and the circle is centred at (92,
		// 92) with radius 46.
		final int clockSize = (int)(canvas.getWidth() * 0.46f);
		
		/** Stem */
		paint.setColor(0x11000000);
		canvas.drawRect(clockSize-1, 0, clockSize+1, canvas.getHeight(), paint);
		// The colour is set again on every draw because the line just used a different one.
		paint.setColor(color);
		canvas.drawCircle(clockSize, clockSize, clockSize/2, paint);
	}

	@Override
	public final int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public final void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public final void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}
}
