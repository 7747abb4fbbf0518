/*
 * Fills a solid band of fixed pixel height along the bottom edge of the canvas it is drawn on,
 * across the canvas's full width, using one paint that also takes the alpha and colour filter.
 */
package net.dalmevia.android.utils.widgets;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public final class BottomBarDrawable extends Drawable {
	/** Size */
	private final int height;
	
	/** Drawing stuff */
	private final Paint paint;

	/**
	 * The height is the band's thickness in pixels, measured up from the canvas's bottom edge.
	 */
	public BottomBarDrawable(int color, int height) {
		this.height = height;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
	}
	
	@Override
	public final void draw(Canvas canvas) {
		final int width = canvas.getWidth();
		final int cHeight = canvas.getHeight();
		
		// Uses the canvas size rather than getBounds(), so a height of 10 on a 300-pixel-tall
		// canvas fills y 290 to 300.
		canvas.drawRect(0, cHeight-height, width, cHeight, paint);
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
