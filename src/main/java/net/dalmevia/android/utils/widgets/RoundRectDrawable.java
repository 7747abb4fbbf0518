/*
 * Fills the canvas with a single-colour rounded rectangle whose corner radii are fixed at
 * construction and whose size comes from the canvas on every draw.
 */
package net.dalmevia.android.utils.widgets;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class RoundRectDrawable extends Drawable {

	private final RectF rect;
	private final Paint paint;
	private final float radiusX;
	private final float radiusY;

	/**
	 * Uses the same radius both ways; only the private constructor sets separate horizontal and
	 * vertical radii.
	 */
	public RoundRectDrawable(int color, float radius) {
		this(color, radius, radius);
	}
	
	private RoundRectDrawable(int color, float radiusX, float radiusY) {
		this.rect = new RectF();
		this.paint = new Paint();
		paint.setColor(color);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		this.radiusX = radiusX;
		this.radiusY = radiusY;
	}
	
	@Override
	public final void draw(Canvas canvas) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		
		// Right and bottom edges stop one pixel short, e.g. a 100 by 40 canvas gets (0,0) to
		// (99,39).
		rect.set(0, 0, width - 1, height - 1);
		canvas.drawRoundRect(rect, radiusX, radiusY, paint);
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
